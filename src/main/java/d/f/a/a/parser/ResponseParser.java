/*
 * Reads an XML response body into a CustomerInfo in one pass of a namespace-aware XmlPullParser. A
 * response start tag creates the object. Later tags are matched by name without regard to case,
 * and each one's text is read with nextText and converted by the BaseParser helpers parseInt,
 * parseLong or parseString. A nonzero resultcode also creates an ErrorInfo, which then receives
 * the errorcode and errordesc tags. The method returns null for empty input, and also for any
 * exception thrown during parsing, because a single catch covers the whole walk.
 */
package d.f.a.a.parser;

import android.text.TextUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import d.f.a.a.c.model.CustomerInfo;
import d.f.a.a.c.params.ErrorInfo;
import app.util.SdkUtil;

/**
 * Builds a CustomerInfo from an XML pull-parser walk of a response string.
 */
public class ResponseParser extends BaseParser {
	public static CustomerInfo parse(String responseString) {
		if (TextUtils.isEmpty(responseString))
			return null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(new StringReader(responseString));
			CustomerInfo userInfo = null;
			ErrorInfo errorInfo = null;
			int eventType = xmlPullParser.getEventType();

			// Only START_TAG events do work. Text, end tags and other events are passed over by
			// next until END_DOCUMENT is reached.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					nodeName = xmlPullParser.getName();
					// Each response tag starts a new CustomerInfo, so when several appear only the
					// last one's fields are returned. A field tag met before the first response
					// tag finds userInfo null, and the resulting exception is caught, making parse
					// return null.
					if (nodeName.equalsIgnoreCase("response")) {
						userInfo = new CustomerInfo();
					} else if (nodeName.equalsIgnoreCase("resultcode")) {
						String temp = xmlPullParser.nextText();
						// If resultcode is missing or empty, resultCode keeps its
						// Integer.MIN_VALUE default. A value of 0 creates no ErrorInfo, while a
						// value such as 5 creates one and attaches it.
						if (!SdkUtil.isEmpty(temp)) {
							userInfo.setResultCode(parseInt(temp));
							if (userInfo.getResultCode() != 0) {
								errorInfo = new ErrorInfo();
								userInfo.setErrorInfo(errorInfo);
							}
						}
					} else if (nodeName.equalsIgnoreCase("errorcode")) {
						// errorcode and errordesc rely on an ErrorInfo created by an earlier
						// nonzero resultcode. Without one, errorInfo is null, the call throws, and
						// parse returns null.
						errorInfo.setErrorCode(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("errordesc")) {
						errorInfo.setErrorDesc(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("loginname")) {
						userInfo.setLoginName(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("devicename")) {
						userInfo.setDeviceName(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("name")) {
						userInfo.setName(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("sex")) {
						String temp = xmlPullParser.nextText();
						// The numeric tags sex, idtype and birthday are skipped when their text is
						// empty, so an empty string is never converted.
						if (!SdkUtil.isEmpty(temp)) {
							userInfo.setSex(parseInt(temp));
						}
					} else if (nodeName.equalsIgnoreCase("email")) {
						userInfo.setEmail(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("address")) {
						userInfo.setAddress(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("zipcode")) {
						userInfo.setZipcode(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("idtype")) {
						String temp = xmlPullParser.nextText();
						if (!SdkUtil.isEmpty(temp)) {
							userInfo.setIdType(parseInt(temp));
						}
					} else if (nodeName.equalsIgnoreCase("idnumber")) {
						userInfo.setIdNumber(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("phone")) {
						userInfo.setPhone(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("mobilephone")) {
						userInfo.setMobilePhone(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("birthday")) {
						// user birthday
						String temp = xmlPullParser.nextText();
						if (!SdkUtil.isEmpty(temp)) {
							userInfo.setBirthday(parseLong(temp));
						}
					} else if (nodeName.equalsIgnoreCase("customerpicurl")) {
						userInfo.setCustomerPicUrl(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("customerpicid")) {
						userInfo.setCustomerPicId(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("nickname")) {
						userInfo.setNickname(parseString(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("isusesubpin")) {
						// a value of 0 means the sub PIN is in use
						boolean isUseSubPin = parseInt(xmlPullParser.nextText()) == 0;
						// A value of 1 gives false and 0 gives true. Like registType, this tag
						// goes to parseInt without an emptiness check.
						userInfo.setUseSubPin(isUseSubPin);
					} else if (nodeName.equalsIgnoreCase("emailChecked")) {
						// Only the exact text 1 sets either checked flag; any other text,
						// including true, gives false.
						userInfo.setEmailChecked("1".equalsIgnoreCase(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("mobilePhoneChecked")) {
						userInfo.setMobilePhoneChecked("1".equals(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("registType")) {
						userInfo.setRegistType(parseInt(xmlPullParser.nextText()));
					} else if (nodeName.equalsIgnoreCase("signatureServer")) {
						userInfo.setSignatureServer(parseString(xmlPullParser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// nextText leaves the parser on the matching END_TAG, so this call moves past that
				// tag to the following event.
				eventType = xmlPullParser.next();
			}
			// This is null when the document had no response tag.
			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
