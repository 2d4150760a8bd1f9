/*
 * Collects static helpers for byte decoding, index wrapping, logging gated by a shared verbosity
 * level, string and date parsing, and error display. Logging and error calls go through logAtLevel
 * and logException, whose output depends on the verbosity set by setVerbosity. showErrorDialog
 * depends on RadscaperSettings.popup.
 */
package com.zenvinix.radscaper;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A miscellaneous set of static utility functions.
 *
 */

public final class Utils
{
	private final static int daysPerMonth[] = { 31,29,31,30,31,30,31,31,30,31,30,31 };
	private static int verbosity = 0;
	
	public static int readUnsigned(byte[] value, boolean littleEndian)
	{
		// Uses the whole array as the size, so only 2- or 4-byte arrays give a non-zero result.
		return readUnsignedAt(value,0,value.length,littleEndian);
	}
	
	/**
	 * Only sizes 2 and 4 are read. Any other size, a null array or too few bytes after offset gives
	 * 0. Bytes {0x34,0x12} little-endian give 0x1234; a 4-byte value with the top bit set comes
	 * out negative.
	 */
	public static int readUnsignedAt(byte[] value, int offset, int size, boolean littleEndian)
	{
		if ((value != null) && ((size == 2) || (size == 4)) && (value.length >= (offset + size)))
		{
			int result = 0;
			
			if (littleEndian)
			{
				for(int index = 0; index < size; index++)
					result |= (0xff & value[index + offset]) << (index*8);
			}
			else
			{
				for(int index = 0; index < size; index++)
					result |= (0xff & value[index + offset]) << ((size - 1 - index) * 8);
			}
			
			return result;
		}
		else
			return 0;
	}
	
	public static int wrapIndex(int value, int max)
	{
		int result = value;

		// max must be positive; wrapIndex(7,5) gives 2 and wrapIndex(-1,5) gives 4.
		for(; result >= max; result -= max);
		for(; result < 0; result += max);
		
		return result;
	}
	
	public static void setVerbosity(int level)
	{
		verbosity = Math.max(level,0);
	}
	
	public static void log(String message)
	{
		logAtLevel(message,0);
	}
	
	public static void logAtLevel(String message, int level)
	{
		if (message == null)
			return;
		
		if ((message.length() > 0) && (level <= verbosity))
			System.out.println(message);
	}
	
	public static void logException(Exception exception)
	{
		// Stack traces print only at verbosity 1 or above, while plain messages at level 0 print
		// at any verbosity.
		if (1 <= verbosity)
			exception.printStackTrace();
	}
	
	public static void logError(String error)
	{
		logAtLevel("Error: " + error,0);
	}
	
	public static void showError(Rectangle bounds, String error)
	{
		logAtLevel("Error: " + error,0);
		showErrorDialog("Error",bounds,error);
	}
	
	public static String stripQuotes(String value)
	{
		String result = value;
		
		// One quote is removed from each end, so a quoted abc becomes abc, while a
		// single-character string is returned unchanged.
		if (result.length() >= 2)
		{
			if (result.charAt(0) == '"')
				result = result.substring(1);
			
			if (result.charAt(result.length() - 1) == '"')
				result = result.substring(0,result.length() - 1);
		}
		
		return result;
	}
	
	public static int parseDate(String dateString)
	{
		int month;
		int day;
		int year;
		
		if (dateString.length() != 8)
			return 0;

		// Expects MM?DD?YY with any separator at index 2 and 5; 03/15/07 gives 7*365 + 31 + 29 +
		// 15 = 2630. Non-numeric fields throw NumberFormatException from these calls to the
		// caller.
		month = Integer.parseInt(dateString.substring(0,2)); //MM
		day = Integer.parseInt(dateString.substring(3,5));
		year = Integer.parseInt(dateString.substring(6,8));
		
		int result;
		
		try
		{
			result = year * 365;
			
			for(int index = 0; index < month - 1; index++)
				result += daysPerMonth[index];
		}
		catch(NumberFormatException numberFormatException)
		{
			return 0;
		}
		
		result += day;
		
		return result;
	}
	
	public static int applySign(int value, int sign)
	{
		if (sign == 0)
			return 0;
		else if (sign > 0)
			return value;
		else
			return -value;
	}
	
	//logs a stack trace when the condition does not hold
	public static void check(boolean condition)
	{
		try
		{
			// Throwing and catching locally lets logException print a stack trace that shows the
			// caller.
			if (!condition)
				throw new Exception();
		}
		catch(Exception exception)
		{
			Utils.logException(exception);
		}
	}
	
	public static byte[] toRgbBytes(int[] value)
	{
		byte[] result = new byte[value.length * 3];
		
		for(int counter = 0; counter < value.length; counter++)
		{
			// The index is counter*3, computed by shift and add. 0x00112233 becomes 0x11, 0x22,
			// 0x33, dropping the top byte.
			result[(counter << 1) + counter] = (byte)((value[counter] >> 16) & 0xff);
			result[(counter << 1) + counter + 1] = (byte)((value[counter] >> 8) & 0xff);
			result[(counter << 1) + counter + 2] = (byte)(value[counter] & 0xff);
		}
		
		return result;
	}
	
	public static Vector splitValues(String value)
	{
		Vector results = new Vector();
		int index;
		int last = 0;
		// Splits on backslashes: a\b\ gives a, b and an empty string, and a string without any
		// backslash gives one element.
		while ((index = value.indexOf('\\',last)) != -1)
		{
			results.addElement(value.substring(last,index));
			last = index + 1;
		}
		results.addElement(value.substring(last));
		return results;
	}
	
	public static void showErrorDialog(String title, Rectangle bounds, String error)
	{
		if (RadscaperSettings.popup)
			new ErrorFrame(title,bounds,error);
	}
}
