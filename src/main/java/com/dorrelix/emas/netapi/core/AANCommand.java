package com.dorrelix.emas.netapi.core;

import android.util.Xml;

import com.dorrelix.emas.util.Log;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * The request envelope of one function: <command id="70000" name="GetAPIVersion"> with the
 * function's arguments inside, one packet per line.
 */
public class AANCommand {

  AANFunction mFunction;

  public AANCommand(AANFunction aFunction) {
    mFunction = aFunction;
  }

  /**
   * Gives the same text on every call for the same function. An argument that cannot be written is
   * logged and the envelope is closed without the rest.
   */
  public String generate() {
    StringWriter writer = new StringWriter();
    XmlSerializer serializer = Xml.newSerializer();
    try {
      serializer.setOutput(writer);
      serializer.startTag("", AANConst.COMMAND);
      serializer.attribute("", AANConst.ID, String.valueOf(mFunction.getId()));
      serializer.attribute("", AANConst.NAME, mFunction.getName());
      try {
        mFunction.generateCommandArguments(serializer);
      } catch (Exception aE) {
        Log.e("AANCommand", mFunction.getName() + ": " + aE.getMessage());
      }
      serializer.endTag("", AANConst.COMMAND);
      serializer.flush();
    } catch (Exception aE) {
      Log.e("AANCommand", mFunction.getName() + ": " + aE.getMessage());
    }
    return writer.toString() + "\n";
  }
}
