/*
 * Base for a protocol command: holds its id, name and ordered input arguments, writes the input as
 * a map of typed item elements into an XmlSerializer, and builds the reply's output tree as parser
 * events arrive. Parsers feed start and end tags to handleOutputArgumentsStartTag and
 * handleOutputArgumentsEndTag, and error content to handleError or handleErrorOptimized. complete
 * and completeError then report to the listener. Subclasses tune timeout, attempt limit and
 * duplication through the overridable getters and read results with the static map helpers.
 */
package com.dorrelix.emas.netapi.core;

import static com.dorrelix.emas.netapi.core.AANConst.*;

import com.dorrelix.emas.netapi.AANMainListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public abstract class AANFunction {

  public static final int DEFAULT_TIMEOUT = 5000;
  public static final int DEFAULT_ATTEMPT_LIMIT = 1;
  
  String mName;
  int    mId;
  /**
   * LinkedHashMap keeps insertion order, which generateCommandArguments relies on because marker
   * keys open and close nested elements in sequence.
   */
  LinkedHashMap<String, Object> mInput;
  AANFunctionOutput mOutput;
  AANMainListener mListener;
  
  int mErrorCode;
  String mErrorDescription;
  
  int mAttempt;

  public AANFunction(int aId, String aName) {
    mInput = new LinkedHashMap<String, Object>();
    mId = aId;
    mName = aName;
  }
  
  public void generateCommandArguments(XmlSerializer aSerializer)  throws Exception {

    // An empty input writes nothing at all, not even an empty map element.
    if (mInput.size() > 0) {  
      aSerializer.startTag("", MAP);

      Set<String> keys = mInput.keySet();

      for (String key: keys) {
        Object value = mInput.get(key);

        if (value instanceof String) {
          
          // A String-valued key that contains a marker word only opens or closes an element, and
          // its value is ignored. The checks run in this order, so a key containing "array" opens
          // an array even if it also contains a later marker.
          if (key.contains(AANConst.ARRAY)) {
            aSerializer.startTag("", AANConst.ARRAY);
            continue;
          } else if (key.contains(AANConst.MAP)) {
            aSerializer.startTag("", AANConst.MAP);
            continue;
          } else if (key.contains(AANConst.CLOSEARRAY)) {
            aSerializer.endTag("", AANConst.ARRAY);
            continue;
          } else if (key.contains(AANConst.CLOSEMAP)) {
            aSerializer.endTag("", AANConst.MAP);
            continue;
          } else if (key.equals(AANConst.AIRABLE_FORM_ITEMS)) {//<item name="form_items">
            aSerializer.startTag("", AANConst.ITEM);
            aSerializer.attribute("", AANConst.NAME, key);
            continue;
          } else if (key.contains(AANConst.CLOSEITEM)) {
            aSerializer.endTag("", AANConst.ITEM);
            continue;
          }
          
          // Digits are stripped so the same name can be sent more than once despite unique map
          // keys. For example, key "name2" with value "x" is written as an item named "name".
          if (key.matches(".*\\d+.*")) {
            key = key.replaceAll("\\d","");         
            addMapItem(aSerializer, key, (String) value);
          } else {
            addMapItem(aSerializer, key, (String) value);
          }
        } else if (value instanceof Integer) {
          if (key.matches(".*\\d+.*")) {
            key = key.replaceAll("\\d","");
            addMapItem(aSerializer, key, (Integer) value);
          } else {
            addMapItem(aSerializer, key, (Integer) value);
          }
        } else if (value instanceof byte[]) {
          addMapItem(aSerializer, key, (byte[]) value);          
        }        
      }

        aSerializer.endTag("", MAP);
    }
 
  }
  
  protected void addMapItem(XmlSerializer aSerializer, String aName, String aValue) throws Exception{
    doAddMapItem(aSerializer, aName, aValue, STRING);
  }

  protected void addMapItem(XmlSerializer aSerializer, String aName, int aValue) throws Exception{
    doAddMapItem(aSerializer, aName, String.valueOf(aValue), INT);
  }

  protected void addMapItem(XmlSerializer aSerializer, String aName, byte[] aValue) throws Exception{
    // The bytes are turned into text with the platform default charset and written inside a base64
    // element unchanged. No encoding happens here, so the array must already hold base64
    // characters.
    String data = new String(aValue);
    aSerializer.startTag("", ITEM);
    aSerializer.attribute("", NAME, aName);
    
    aSerializer.startTag("", BASE64);
    aSerializer.text(data);
    aSerializer.endTag("", BASE64);
    
    aSerializer.endTag("", ITEM);
  }
  
  private void doAddMapItem(XmlSerializer aSerializer, String aName, String aValue, String aType) throws Exception {
    aSerializer.startTag("", ITEM);
    aSerializer.attribute("", NAME, aName);
    // The type name becomes the attribute name, as in name="volume" int="5".
    aSerializer.attribute("", aType, aValue);
    aSerializer.endTag("", ITEM);
  }

  public void handleOutputArgumentsStartTag(XmlPullParser aParser) throws Exception {

    String name = aParser.getName();

    // The first map start tag creates the output. Later tags, including nested maps, go to that
    // output, and tags before that map are ignored.
    if (mOutput != null) {
      mOutput.handleStartTag(aParser);
    } else if (name.equals(MAP)) {
      mOutput = new AANFunctionOutput();
    }
    
  }

  public void  handleOutputArgumentsEndTag(XmlPullParser aParser) {

    if (mOutput != null) {
      mOutput.handleEndTag(aParser);
    }
  }

  public void handleError(XmlPullParser aParser) throws Exception {
    String name = aParser.getName();
    
    if (name.equals(CODE)) {
      // nextText moves the parser past the element's text. A non-numeric code throws
      // NumberFormatException.
      mErrorCode = Integer.parseInt(aParser.nextText());
    } else if (name.equals(DESCRIPTION)) {
      mErrorDescription = aParser.nextText();
    }
  }

  public void handleErrorOptimized(XmlPullParser aParser) {
    String code = aParser.getAttributeValue("", CODE);
    if (code != null)
      mErrorCode = Integer.parseInt(code);
    // The description is overwritten even when the attribute is absent, which leaves null.
    mErrorDescription = aParser.getAttributeValue("", DESCRIPTION);
  }
  
  public void complete() {
    if (getListener() != null)
      getListener().successInfo(getId(), getName());    
  }
  
  public void completeError() {
    // An error code of zero counts as no error, so the listener is not told.
    if (mErrorCode != 0 && getListener() != null) {
      getListener().errorInfo(getId(), getName(), mErrorCode, mErrorDescription);
    }
  }
  
  protected static int getIntValue(Map<String, Object> aMap, String aName) {
    Integer value = null;
    if (aMap != null) {
      value = (Integer) aMap.get(aName);
    }
    // A missing map, missing key or null value all yield 0. A non-Integer value throws
    // ClassCastException.
    return value != null? value.intValue(): 0;
  }

  protected static boolean getBoolValue(Map<String, Object> aMap, String aName) {
    int value = getIntValue(aMap, aName);
    return value != 0;
  }
  
  protected static String getStringValue(Map<String, Object> aMap, String aName) {
    String value = null;
    if (aMap != null) {
      value = (String) aMap.get(aName);
    }
    return value;
  }
  
  protected static String[] getStringArray(Map<String, Object> aMap, String aName) {
    String[] strArray = null;
    
    // Unlike the other helpers, this one needs a non-null map. An empty or missing list returns
    // null, not an empty array.
    List<Object> list = (List<Object>) aMap.get(aName);
    if (list != null && list.size() > 0) {
      strArray = new String[list.size()];
      
      for (int i = 0; i < list.size(); i++) {
        strArray[i] = (String)list.get(i);
      }
    }
    
    return strArray;
  }
  
  
  /**
   * Two functions are equal when id and name match, so a reply (parsed as the class its name
   * gives) matches the form variants sent under that name; input, output and attempt count are
   * ignored.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AANFunction)) return false;

    AANFunction that = (AANFunction) o;

    if (mId != that.mId) return false;
    if (!mName.equals(that.mName)) return false;

    return true;
  }
  
  
  public int getId() {
    return mId;
  }
  
  public String getName() {
    return mName;
  }
    
  public int getErrorCode() {
    return mErrorCode;
  }

  public String getErrorDescription() {
    return mErrorDescription;
  }

  public AANMainListener getListener() {
    return mListener;
  }

  /**
   * Defaults are: not a long command, a 5000 ms timeout, one attempt, a response required and no
   * duplicates. Subclasses override these.
   */
  public boolean isLongCommand() {
    return false;
  }

  public int getTimeout() {
    return DEFAULT_TIMEOUT;
  }
  
  public int getAttemptLimit() {
    return DEFAULT_ATTEMPT_LIMIT;
  }
  
  public int getAttempt() {
    return mAttempt;
  }

  public void incAttempt() {
    mAttempt++;
  }
  
  public boolean isResponseRequired() {
    return true;
  }
  
  public boolean isDuplicationAllowed() {
    return false;
  }
  
  
  public void setListener(AANMainListener aListener) {
    mListener = aListener;
  }
  
  protected Map<String, Object> getInput() {
    return mInput;
  }

  protected Map<String, Object> getOutput() {
    return mOutput != null ? mOutput.getArguments(): null;
  }

  protected Object getOutputItem(String aName) {
    Map<String, Object> map = getOutput();
    return map != null? map.get(aName): null;
  }

  
}
