/*
 * Builds a tree of maps, lists and values from a stream of XML start and end tags. The node being
 * filled is kept on a stack whose bottom is the top-level result map. Each tag is routed by the
 * type on top of the stack: maps accept item elements; items take a name, a typed value, or a
 * nested array or map; arrays take plain values or maps. Closing an item, array or nested map pops
 * it and stores it in its parent.
 */
package com.dorrelix.emas.netapi.core;

import static com.dorrelix.emas.netapi.core.AANConst.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class AANFunctionOutput {

  Map<String, Object> mOutput;
  Stack<Object> mNodeStack;
  
  public AANFunctionOutput() {
    mOutput = new HashMap<String, Object>();
    mNodeStack = new Stack<Object>();
    // The root is never popped, because handleMapEndTag only pops while more than one node is on
    // the stack.
    mNodeStack.push(mOutput);
  }
  
  public Map<String, Object> getArguments() {
    return mOutput;
  }
  
  public void handleStartTag(XmlPullParser aParser) throws Exception {
    Object currentNode = mNodeStack.peek();  

    // Dispatch tests the concrete HashMap and ArrayList types, which are the only container types
    // this class pushes.
    if (currentNode instanceof HashMap) {
      handleMapStartTag(aParser);
    } else if (currentNode instanceof ArrayList) {
      handleArrayStartTag(aParser);
    } else if (currentNode instanceof Item) {
      handleItemStartTag(aParser);
    }
    
  }

  public void handleEndTag(XmlPullParser aParser) {
    Object currentNode = mNodeStack.peek();  

    if (currentNode instanceof HashMap) {
      handleMapEndTag(aParser);
    } else if (currentNode instanceof ArrayList) {
      handleArrayEndTag(aParser);
    } else if (currentNode instanceof Item) {
      handleItemEndTag(aParser);
    }    
  }

  private void handleMapStartTag(XmlPullParser aParser) {

    // Attributes give the compact form, such as <item name="vol" int="5"/>. The same item may
    // instead carry child elements, which handleItemStartTag reads.
    if (aParser.getName().equals(ITEM)) {//new item
      Item item = new Item();
      //parse attributes
      int count = aParser.getAttributeCount();
      for (int i = 0; i < count; i++) {
        
        String attrName = aParser.getAttributeName(i);
        if (attrName.equals(NAME)) {
          item.mName = aParser.getAttributeValue(i);
        } else if (attrName.equals(STRING)) {
          item.mValue = aParser.getAttributeValue(i);
        } else if (attrName.equals(INT)) {
          // Integers become Integer objects and timestamps stay as strings. A base64 attribute is
          // not read here.
          item.mValue = Integer.valueOf(aParser.getAttributeValue(i));
        } else if (attrName.equals(TIMESTAMP)) {
          item.mValue = aParser.getAttributeValue(i);
        }
      }
      mNodeStack.push(item);
    }
  }

  private void handleMapEndTag(XmlPullParser aParser) {
    if (aParser.getName().equals(MAP) && mNodeStack.size() > 1) {
      Map<String, Object> map = (Map<String, Object>)mNodeStack.pop();
      Object parent = mNodeStack.peek();
      if (parent instanceof Item) {
        Item parentItem = (Item) parent;
        // A nested map ends up as its item's value or as an array element. The size check keeps
        // the root map's own end tag from popping it.
        parentItem.mValue = map;
      } else if (parent instanceof ArrayList) {
        List<Object> parentArray = (List<Object>) parent;
        parentArray.add(map);
      }
    }    
  }

  
  private void handleItemStartTag(XmlPullParser aParser) throws Exception {
    Item item = (Item) mNodeStack.peek();  
    
    String name = aParser.getName();    
    if (name.equals(NAME)) {
      item.mName = aParser.nextText();
    } else if (name.equals(STRING)) {
      item.mValue = aParser.nextText();
    } else if (name.equals(INT)) {
      item.mValue = Integer.valueOf(aParser.nextText());
    } else if (name.equals(TIMESTAMP)) {
      item.mValue = aParser.nextText();
    } else if (name.equals(BASE64)) {
      // Base64 text is stored as the raw bytes of the text, not decoded.
      item.mValue = aParser.nextText().getBytes();
    } else if (name.equals(ARRAY)) {
      mNodeStack.push(new ArrayList<Object>());
    }  else if (name.equals(MAP)) {
      mNodeStack.push(new HashMap<String, Object>());
    }
  }

  private void handleItemEndTag(XmlPullParser aParser) {
    if ( aParser.getName().equals(ITEM)) {
      Item item = (Item) mNodeStack.pop();
      Map<String, Object> parent = (Map<String, Object>) mNodeStack.peek();
      // A later item with the same name replaces the earlier value in the parent map.
      parent.put(item.mName, item.mValue);
    }
  }

  private void handleArrayStartTag(XmlPullParser aParser) throws Exception {
    List<Object> array = (List<Object>)mNodeStack.peek();
   
    String name = aParser.getName();
    if (name.equals(STRING)) {
      array.add(aParser.nextText());
    } else if (name.equals(INT)) {
      array.add(Integer.valueOf(aParser.nextText()));
    } else if (name.equals(TIMESTAMP)) {
      array.add(aParser.nextText());
    } else if (name.equals(MAP)) {
      mNodeStack.push(new HashMap<String, Object>());
    }
  }

  private void handleArrayEndTag(XmlPullParser aParser) {
    if (aParser.getName().equals(ARRAY)) {
      List<Object> array = (List<Object>)mNodeStack.pop();
      // Arrays are only pushed from handleItemStartTag, so the node below an array is always an
      // Item.
      Item parent = (Item)mNodeStack.peek();
      parent.mValue = array;
    }
  }

  class Item {
    String mName;
    Object mValue;
  }
  
  
}
