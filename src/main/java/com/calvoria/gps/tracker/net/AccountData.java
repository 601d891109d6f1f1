package com.calvoria.gps.tracker.net;

// account info as last fetched by AccountInfoTask
public class AccountData
{
	public static String paidStatus = null;
	public static String totalSpentTillNow = null;
	public static String totalSpentWithValidity = null;
}
