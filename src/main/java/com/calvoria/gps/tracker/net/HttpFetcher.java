package com.calvoria.gps.tracker.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpFetcher
{
	// GETs the url and returns the body, or "" on any failure
	public static String fetch (String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL (url).openConnection ();
			try (InputStream in = connection.getInputStream ())
			{
				return new Scanner (in, "UTF-8").useDelimiter ("\\A").next ();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return "";
		}
	}
}
