/*
 * Holds a callback payload in one of two forms, three fixed strings (data, type, thread name) or a
 * string key-value map, with plain getters and setters over each. The forms are independent, so a
 * wrapper built from a map has null data, type and thread name until they are set.
 */
package com.fendatro.basecommonlibrary.model;

import java.util.HashMap;
import java.util.Map;

public class HeartCallbackWraper {

  String data;
  String type;
  String threadName;
  Map<String, String> maps = new HashMap<>();

  public HeartCallbackWraper() {
  }

  public HeartCallbackWraper(String data, String type) {
    this.data = data;
    this.type = type;
  }

  public HeartCallbackWraper(String data, String type, String threadName) {
    this.data = data;
    this.type = type;
    this.threadName = threadName;
  }

  /**
   * Copies the entries into this wrapper's own map, so later changes to the caller's map are not
   * seen here; a null argument makes putAll throw.
   */
  public HeartCallbackWraper(Map<String, String> maps) {
    this.maps.putAll(maps);
  }

  public void put(String key, String value){
    maps.put(key,value);
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setThreadName(String threadName) {
    this.threadName = threadName;
  }

  /**
   * Returns null both for an absent key and for a key stored with a null value.
   */
  public String get(String key){
    return maps.get(key);
  }

  public String getData() {
    return data;
  }

  public String getThreadName() {
    return threadName;
  }

  public String getType() {
    return type;
  }
}
