/*
 * Holds the viewer's configuration as static fields, filled in one pass by loadSettings from an
 * XML file. loadSettings parses the file into the shared document and XPath objects, which every
 * private getter reads, so the getters only work after that parse. Each getter evaluates one XPath
 * selector and falls back to a default when the element is missing or unreadable. Integer values
 * are also clamped to a range.
 */
package com.zenvinix.radscaper;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class RadscaperSettings
{
	public static boolean imageCache;
	public static boolean popup;
	public static String appletHelper;
	public static String licenseFile;
	public static String datFile;
	public static int logLevel;
	public static boolean tagAllowed;
	public static int maxRow;
	public static int maxColumn;
	public static int maxFileToBuffer;
	
	public static int startCine;
	public static int startRow;
	public static int startColumn;
	public static float horizontalSpacing;
	public static float verticalSpacing;
	public static int unit;
	
	public static int contrastPair;
	public static int contrastType;
	public static int voiLut;
	public static boolean overlay;
	public static int magnifierSize;
	public static int windowLevelSize;
	public static int mouseWheelSpeed;
	public static int windowWidth;
	public static int windowCenter;
	
	/**
	 * Each holds TagTemplate objects, one per matching annotation element, or null when the XPath
	 * lookup fails.
	 */
	public static Vector topLeftAnnotations;
	public static Vector topRightAnnotations;
	public static Vector bottomLeftAnnotations;
	public static Vector bottomRightAnnotations;
	
	/**
	 * Number of the chosen measurement units in one millimetre: 1 for MM, 1000 for MICRO, 1/25.4
	 * for INCH and 0.1 otherwise.
	 */
	public static double unitScale;
	
	private static Document document = null;
	private static XPath xPath = null;
	
	static void loadSettings(String configurationFileLocation)
		throws IOException,ParserConfigurationException,SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities and DTDs out of the settings document
		factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
		factory.setExpandEntityReferences(false);
		// parse takes a URI string, so configurationFileLocation is read as a URI.
		document = factory.newDocumentBuilder().parse(configurationFileLocation);
		xPath = XPathFactory.newInstance().newXPath();
		
		imageCache = getBooleanSetting("/radscaper/system/imageCache",true);
		popup = getBooleanSetting("/radscaper/system/popup",true);
		appletHelper = getStringSetting("/radscaper/system/appletHelper","cgi-bin/AppletHelper.exe");
		licenseFile = getStringSetting("/radscaper/system/licenseFile","");
		datFile = getStringSetting("/radscaper/system/datFile","radscaper.dat");
		// A logLevel of 7 is clamped to 4, and a missing or non-numeric one gives 0.
		logLevel = getIntSetting("/radscaper/system/logLevel",0,0,4);
		tagAllowed = getBooleanSetting("/radscaper/system/tagAllowed",true);
		
		maxRow = getIntSetting("/radscaper/memory/maxRow",10,1,30);
		maxColumn = getIntSetting("/radscaper/memory/maxColumn",10,1,30);
		maxFileToBuffer = getIntSetting("/radscaper/memory/maxFileToBuffer",0,0,1800);
		
		startCine = getIntSetting("/radscaper/startup/cine",0,-10,10);
		// maxRow and maxColumn are read first because they bound these start values; with maxRow
		// 5, a start row of 8 becomes 5.
		startRow = getIntSetting("/radscaper/startup/row",1,1,maxRow);
		startColumn = getIntSetting("/radscaper/startup/column",1,1,maxColumn);
		horizontalSpacing = getFloatSetting("/radscaper/measure/horizontalSpacing",0);
		verticalSpacing = getFloatSetting("/radscaper/measure/verticalSpacing",0);
		String measurementUnit = getStringSetting("/radscaper/measure/unit","CM");
		
		contrastPair = getIntSetting("/radscaper/contrast/pair",1,1,999);
		// Only SIGMOID, in any letter case, selects 1; every other text, including a missing
		// element, selects 0.
		contrastType = getStringSetting("/radscaper/contrast/type","LINEAR").equalsIgnoreCase("SIGMOID") ? 1 : 0;
		windowWidth = getIntSetting("/radscaper/contrast/windowWidth",0,0,99999999);
		windowCenter = getIntSetting("/radscaper/contrast/windowCenter",0,0,99999999);
		voiLut = getIntSetting("/radscaper/contrast/voilut",0,0,999);
		
		overlay = getBooleanSetting("/radscaper/startup/overlay",true);
		
		magnifierSize = getIntSetting("/radscaper/performance/magnifierSize",400,50,99999999);
		windowLevelSize = getIntSetting("/radscaper/performance/windowLevelSize",400,50,99999999);
		mouseWheelSpeed = getIntSetting("/radscaper/performance/mouseWheelSpeed",1,1,10);
		
		topLeftAnnotations = getAnnotationList("/radscaper/annotation/topLeft",null);
		topRightAnnotations = getAnnotationList("/radscaper/annotation/topRight",null);
		bottomLeftAnnotations = getAnnotationList("/radscaper/annotation/bottomLeft",null);
		bottomRightAnnotations = getAnnotationList("/radscaper/annotation/bottomRight",null);
		
		// Any unit other than MM, MICRO or INCH, including the default CM, falls through to the
		// last branch.
		if (measurementUnit.equalsIgnoreCase("MM"))
		{
			unit = 1;
			unitScale = 1.0d;
		}
		else if (measurementUnit.equalsIgnoreCase("MICRO"))
		{
			unit = 2;
			unitScale = 1000.0d;
		}
		else if (measurementUnit.equalsIgnoreCase("INCH"))
		{
			unit = 3;
			unitScale = 1.0d/25.4d;
		}
		else{
			unit = 0;
			unitScale = 1.0d/10.0d;
		}
	}
	
	private static String getStringSetting(String settingSelector, String defaultValue)
	{
		try
		{
			 String value = ((String)xPath.evaluate(settingSelector,document,XPathConstants.STRING));
			 
			 // XPath string evaluation yields an empty string for an absent element, so a missing
			 // element and an empty one both give the default.
			 if (value.length() == 0)
			 {
				 return defaultValue;
			 }
			 else{
				 return value;
			 }
		}
		catch(XPathExpressionException expressionException)
		{
			Utils.logException(expressionException);
		}
		
		return defaultValue;
	}
	
	private static boolean getBooleanSetting(String settingSelector, boolean defaultValue)
	{
		// The fallback of 1 makes a missing or non-numeric value true. After clamping to -1..1
		// only 0 is false, so 5 and -3 are both true.
		int value = getIntSetting(settingSelector,1,-1,1);
		
		if (value == 0)
		{
			return false;
		}
		else{
			return true;
		}
	}
	
	private static int getIntSetting(String settingSelector, int defaultValue, int minimum, int maximum)
	{
		try
		{
			// The text is parsed, then clamped: with minimum 1 and maximum 30, 45 becomes 30 and
			// -2 becomes 1. An absent element parses as an empty string and throws
			// NumberFormatException, which is caught so that the default is returned unclamped.
			return Math.max(minimum,Math.min(maximum,Integer.valueOf(((String)xPath.evaluate(settingSelector,document,XPathConstants.STRING))).intValue()));
		}
		catch(XPathExpressionException expressionException)
		{
			Utils.logException(expressionException);
		}
		catch(NumberFormatException formatException)
		{
			
		}
		
		return defaultValue;
	}
	
	private static float getFloatSetting(String settingSelector, float defaultValue)
	{
		try
		{
			// Any XPath or parse failure ends in the fixed return of 0 below.
			return Float.valueOf(((String)xPath.evaluate(settingSelector,document,XPathConstants.STRING))).floatValue();
		}
		catch(XPathExpressionException expressionException)
		{
			Utils.logException(expressionException);
		}
		catch(NumberFormatException formatException)
		{
			
		}
		
		return 0;
	}
	
	private static Vector getAnnotationList(String settingSelector, Vector defaultValue)
	{
		try
		{
			// No matches give an empty Vector rather than null.
			NodeList list = ((NodeList)xPath.evaluate(settingSelector,document,XPathConstants.NODESET));
			
			Vector results = new Vector();
			
			for(int index = 0; index < list.getLength(); index++)
			{
				results.addElement(new TagTemplate(list.item(index).getTextContent()));
			}
			
			return results;
		}
		catch(XPathExpressionException expressionException)
		{
			Utils.logException(expressionException);
		}
		
		return null;
	}
}
