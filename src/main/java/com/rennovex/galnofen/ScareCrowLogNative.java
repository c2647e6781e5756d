/*
 * Gives static logging entry points for tagged verbose and error messages, saved, network,
 * service, analytics and critical logs, with String, varargs and Exception overloads. Since every
 * body is empty, arguments are never formatted or stored.
 */
package com.rennovex.galnofen;

// Logging hooks; all are no-ops in this build
public class ScareCrowLogNative
{
	public static void LogV(String tag, String msg)
	{
	}

	public static void LogE(String tag, String msg)
	{
	}

	public static void saveLog(String msg)
	{
	}

	public static void networkLog(String msg)
	{
	}

    public static void networkLog(Exception e)
    {
    }
    
    /**
     * vaArgs are never applied to msg, so a format string and its arguments may disagree without
     * raising an error.
     */
    public static void log(String msg, Object... vaArgs)
	{
		
	}
    
	public static void saveLog(Exception e)
	{
	}

    public static void log(Exception e)
    {
    }
    
	public static void criticalLog(String tag)
	{
	}
    
    public static void serviceLog(String logStr, Object... vaArgs)
	{
	}

	public static void analyticsLog(String logString, Object... vaArgs)
	{
		
	}

    public static void analyticsLog(Exception e)
    {
    }
}
