/*
 * Formats a double with zero to three fixed decimals using DecimalFormat's default half-even
 * rounding and no leading zero, so decimalOne(0.25) gives ".2" and decimalZero(2.5) gives "2".
 */
package net.velletix.nice.utils;

import java.text.DecimalFormat;

public class DecimalUtil
{
	public static String decimalZero(double src)
	{
		DecimalFormat df = new DecimalFormat("###");
		return df.format(src);
	}
	
	public static String decimalOne(double src)
	{
		DecimalFormat df = new DecimalFormat("###.0");
		return df.format(src);
	}
	
	public static String decimalTwo(double src)
	{
		DecimalFormat df = new DecimalFormat("###.00");
		return df.format(src);
	}
	
	public static String decimalThree(double src)
	{
		DecimalFormat df = new DecimalFormat("###.000");
		return df.format(src);
	}
}
