/*
 * Wraps a Spring ResponseEntity<String> whose body is a JSON object, parses that body once into
 * mRaw and reads errno, msg, rst and a data array from it. getDataSet turns the data array into
 * one JsonDataSet that later calls reuse. The body is taken from the entity only when the status
 * is 200. cycle() drops the text and the parsed object and parks the instance in a shared list
 * that holds at most 10.
 */
package com.android.app.open.en;

import com.android.app.open.context.MemoryDataSet;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class JsonResponse {

  private static final String CHARSET = "utf-8";

  private static final String TAG = "AjaxResponse";

  /**
   * Header-only table used when the body has no data array, giving a set with no columns and no
   * rows.
   */
  private static JSONArray EMPTY_META = null;

  static {
    try {
      EMPTY_META = new JSONArray("[[]]");
    } catch (JSONException e) {

    }
  }

  private ResponseEntity<String> resEntiy;

  private JsonDataSet mDs;

  private JSONObject mRaw;

  private String body = null;

  private static LinkedList<JsonResponse> CACHE = new LinkedList<JsonResponse>();

  private Object lock = new Object();

  public JsonResponse(ResponseEntity<String> entity) {
    resEntiy = entity;
  }

  private boolean cycled;

  /**
   * The cycled flag keeps an instance from entering CACHE twice; when CACHE already holds 10, the
   * instance stays out and may be cycled later.
   */
  public void cycle() {
    if (cycled)
      return;
    body = null;
    mRaw = null;

    synchronized (CACHE) {
      if (CACHE.size() < 10) {
        CACHE.add(this);
        cycled = true;
      }
    }
  }

  public int getStatusCode() {
    return resEntiy.getStatusCode().value();
  }

  public MemoryDataSet<JSONArray> getDataSet() {
    if (mDs == null)
      mDs = new JsonDataSet(getDataArray());
    return mDs;
  }

  public MemoryDataSet<JSONArray> getRow() {
    // Advances the shared data set and returns it on the new row, or null once the rows run out.
    return !getDataSet().next() ? null : mDs;
  }

  public String getText() {
    if (isOk())
      body = resEntiy.getBody();
    return body;
  }

  public JSONObject getRaw() {
    if (mRaw == null) {
      try {
        mRaw = new JSONObject(getText());
      } catch (JSONException e) {
        throw new RuntimeException("JSON Format ERROR:" + e.getMessage() + "."
            + '\n' + getText());
      }
    }
    return mRaw;
  }

  public boolean isOk() {
    return getStatusCode() == HttpStatus.OK.value();
  }

  public boolean isError() {
    return !isOk();
  }

  public int getErrno() {
    return getRaw().optInt("errno", 0);
  }

  public String getMsg() {
    return getRaw().optString("msg", "");
  }

  public JSONArray getDataArray() {
    JSONArray array = getRaw().optJSONArray("data");
    return array == null ? EMPTY_META : array;
  }

  public String getDataAsString() {
    return getRaw().optString("rst");
  }

  public int getDataAsInt() {
    return getRaw().optInt("rst");
  }

  public String getStringValue(String key) {
    return getRaw().optString(key);
  }

  public String getHeader(String k) {
    return null;
  }

}
