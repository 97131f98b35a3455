/*
 * String constants for the XML packet protocol: element names for message kinds, typed values and
 * containers, attribute names for login and errors, and action keys. The close keys are markers in
 * function input maps and are read by AANFunction.generateCommandArguments.
 */
package com.dorrelix.emas.netapi.core;

public class AANConst {
  public static final String EVENT = "event";
  public static final String REPLY = "reply";
  public static final String ERROR = "error";
  public static final String LOGIN = "login";
    
  public static final String ID = "id";
  public static final String COMMAND = "command";
  public static final String ARRAY = "array";
  public static final String MAP = "map";
  
  /**
   * Value types appear either as attribute names on an item element, such as int="5", or as child
   * element names. AANFunctionOutput accepts both forms.
   */
  public static final String ITEM = "item";
  public static final String NAME = "name";
  public static final String STRING = "string";
  public static final String INT = "int";
  public static final String FLOAT = "float";
  public static final String TIMESTAMP = "timestamp";
  public static final String BASE64 = "base64";

  /**
   * These are input-map keys, not element names. generateCommandArguments matches them with
   * contains and writes the end tag of an array, map or item.
   */
  public static final String CLOSEARRAY = "closearr";
  public static final String CLOSEMAP = "closem";
  public static final String CLOSEITEM = "closeitm";
  
  public static final String USERNAME = "username";
  public static final String PASSWORD = "password";
  public static final String CODE = "code";
  public static final String DESCRIPTION = "description";
  
  public static final String VALUE = "value";

  public static final String SEARCH = "search";
  public static final String INDEX = "index";
  
  public static final String PLAYLIST_DELETE_ACTION = "playlist.delete";
  
  public static final String FAVOURITE_INSERT_ACTION = "favorite.insert";
  public static final String PLAYLIST_INSERT_ACTION = "playlist.insert";
  public static final String PLAYLIST_REMOVE_ACTION = "playlist.remove";
  public static final String CANCEL = "cancel";
  public static final String AIRABLE_FORM_ITEMS = "form_items";
  public static final String BUTTON_ACTION = "button_action";
  public static final String FORM_ITEMS = "button_action";
  
  public static final String MESSAGE_SCRID_SERVER_ERROR = "79";
  public static final String MESSAGE_SCRID_SERVER_DISCONNECTED = "81";
  
}
