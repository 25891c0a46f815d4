/*
 * Holds a table in memory as a JSON array of arrays: the first inner array names the columns, and
 * every later one is a row whose cells sit at those column indexes. The constructor turns the
 * names into a name-to-index map and keeps the rows in a list. Readers walk rows with next(),
 * which moves a cursor and sets the current row, or they address rows by position or by a
 * JSONArray they pass in. Typed getters convert each cell from its text, and the date getters
 * share one cache of SimpleDateFormat objects keyed by pattern. Per-position tags live in a side
 * map that insert and remove keep aligned with the rows.
 */
package com.android.app.open.en;

import com.android.app.open.context.MemoryDataSet;
import com.android.app.open.util.DateUtils;
import com.android.app.open.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonDataSet implements MemoryDataSet<JSONArray> {

  /**
   * Maps each column name to its index in every row array; setMetaData may replace it only while
   * the set has no rows.
   */
  protected Map<String, Integer> columns;

  protected int maxRs = 10000;

  /**
   * Current row, set only by next(); it stays null until next() first succeeds and keeps the last
   * row read after next() returns false.
   */
  protected JSONArray row;

  /**
   * Index of the current row; -1 means before the first row, so the first next() reads position 0.
   */
  protected int cursor = -1;

  /**
   * Data rows in order, without the header; the positional getters, tags and indexOf all count
   * positions in this list.
   */
  protected ArrayList<JSONArray> items;

  protected static final String ID_NAME = "id";

  /**
   * Starts with no columns and no rows, from an array that holds only an empty header.
   */
  public JsonDataSet() throws JSONException {
    this(new JSONArray("[[]]"));
  }

  public JsonDataSet(String metaSource) throws JSONException {
    this(new JSONArray(metaSource));
  }

  public void trace() {
    System.out.println("----DS------");
    System.out.println("cursor:" + cursor);
    System.out.println("count:" + getCount());
    if (items != null)
      System.out.println("size:" + items.size());
  }

  @Override
  public Map<String, Integer> getColumns() {
    return columns;
  }

  @Override
  public JSONArray getCurrentRow() {

    return row;
  }

  /**
   * Element 0 is the header, and elements 1 to length-1 become rows, so an array of length 3 gives
   * 2 rows. A missing or non-array element raises JSONException, which is rethrown as a
   * RuntimeException.
   */
  public JsonDataSet(JSONArray arrayset) {
    try {
      readMetaData(arrayset.getJSONArray(0));
      int sz = arrayset.length() - 1;
      if (sz < 0)
        throw new RuntimeException("Invalid json data format.");
      items = new ArrayList<JSONArray>(sz);
      for (int i = 1; i <= sz; i++) {
        items.add(arrayset.getJSONArray(i));
      }// end for
    } catch (JSONException e) {
      throw new RuntimeException("Unwellformed dataSet data array format.");
    }
  }

  /**
   * Header cell i is stored as name -> i, so ['name','age'] gives {name=0, age=1}; a repeated name
   * keeps its last index because later puts overwrite earlier ones.
   */
  protected void readMetaData(JSONArray md) {
    int len = md.length();
    columns = new HashMap<String, Integer>(len);
    for (int i = 0; i < len; i++) {
      columns.put(md.optString(i), i);
    }
  }

  @Override
  public void setMetaData(Map<String, Integer> columns) {
    // Columns can only be swapped on an empty set, since existing rows were laid out for the old
    // indexes.
    if (getCount() > 0)
      throw new RuntimeException(
          "Make sure this set is empty before set metadata.");
    this.columns = columns;
  }

  public JSONArray getRow(int pos) {
    return items.get(pos);
  }

  /**
   * The cursor is incremented on every call, so once this returns false the set must be reset()
   * before it can be iterated again.
   */
  public boolean next() {
    cursor++;
    if (cursor >= items.size())
      return false;
    row = items.get(cursor);
    return true;
  }

  /**
   * Reads the current row's cell text with JSONArray.optString, so next() must have positioned the
   * cursor first.
   */
  public String get(String name) {
    return row.optString(columns.get(name));
  }

  public int getCount() {
    return items.size();
  }

  /**
   * An unknown name fails with a message that names the column; a missing cell gives "" and any
   * other value gives its toString().
   */
  public String getString(String name) {
    Integer col = columns.get(name);
    if (col == null)
      throw new RuntimeException("No such column `" + name + "`.");
    Object o = row.opt(col);
    return o == null ? "" : o.toString();
  }

  public JSONArray row() {
    return row;
  }

  public Object getObject(int pos, String name, String def) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    // Returns the raw object from JSONArray.opt, with no conversion, or def when the cell is
    // absent.
    return o == null ? def : o;
  }

  public String getString(int pos, String name) {
    Integer col = columns.get(name);
    if (col == null)
      throw new RuntimeException("No such column `" + name + "`.");
    JSONArray row = items.get(pos);
    Object o = row.opt(col);
    return o == null ? "" : o.toString();
  }

  /**
   * An empty cell reads as 0, and any other text must be a plain integer: "27" gives 27, while
   * "27.5" makes Integer.parseInt throw NumberFormatException.
   */
  public int getInt(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Integer.parseInt(o.toString());
  }

  public String get(int pos, String name, String def) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    // def is returned for any cell StringUtils.isEmpty reports as empty, whereas get(pos, name)
    // returns "" only for an absent cell.
    return StringUtils.isEmpty(o) ? def : o.toString();
  }

  public int getInt(int pos, String name, int def) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? def : Integer.parseInt(o.toString());
  }

  public float getFloat(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0f : Float.parseFloat(o.toString());
  }

  public double getDouble(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0d : Double.parseDouble(o.toString());
  }

  public boolean getBoolean(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    if (StringUtils.isEmpty(o))
      return false;
    else {
      // An Integer cell is true exactly when it is non-zero.
      if (o instanceof Integer) {
        return (Integer) o != 0;
      } else {
        // Only the text "0", "false" and "FALSE" counts as false, a JSON false included. Any other
        // string, e.g. "no", counts as true, unlike getBoolean(name), which uses Boolean.parseBoolean.
        if ("0".equals(o.toString()))
          return false;
        else {
          return !"false".equals(o.toString()) && !"FALSE".equals(o.toString());
        }
      }
    }
  }

  public long getLong(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Long.parseLong(o.toString());
  }

  /********* JSON COLUMN STRING GET METHOD *************/

  private HashMap<String, SimpleDateFormat> dsMap;

  /**
   * *
   * <p>
   * Title: getDateStr
   * </p>
   * <p>
   * Description: 获取指定行的指定日期字段，类型DATE(DATETIME)
   * </p>
   * 
   * @param name
   * @param pos
   * @param fmt
   * @return
   */
  public String getDateStr(int pos, String name, String fmt) {
    // dsMap is shared by all the date getters, keyed by the format string. An empty cell gives "".
    if (dsMap == null)
      dsMap = new HashMap<String, SimpleDateFormat>();
    SimpleDateFormat df = dsMap.get(fmt);
    if (StringUtils.isEmpty(df)) {
      df = new SimpleDateFormat(fmt);
      dsMap.put(fmt, df);
    }
    Date d = getDate(pos, name);
    return d == null ? "" : df.format(d);
  }

  /**
   * *
   * <p>
   * Title: getDateStr
   * </p>
   * <p>
   * Description: 获取指定行的指定日期字段，类型DATE(DATETIME),SSS格式化为yyyy-MM-dd
   * </p>
   * 
   * @param name
   * @param pos
   * @return
   */
  public String getDateStr(int pos, String name) {
    return getDateStr(pos, name, "yyyy-MM-dd");
  }

  public Date getDate(int pos, String name) {
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    // Database text is read with DateUtils.DATE_DB_YMDHMS, as the current-row getDate(name) does;
    // other text goes to Date.parse.
    try {
      return StringUtils.isEmpty(o) ? null : DateUtils.DATE_DB_YMDHMS.parse(getString(pos, name));
    } catch (ParseException e) {
      return new Date(Date.parse(getString(pos, name)));
    }
  }

  public Object getObject(String name) {
    return row.opt(columns.get(name));
  }

  public Object getObject(String name, Object def) {
    Object o = row.opt(columns.get(name));
    return o == null ? def : o;
  }

  public int getInt(String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Integer.parseInt(o.toString());
  }

  public String get(String name, String def) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? def : o.toString();
  }

  public int getInt(String name, int def) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? def : Integer.parseInt(o.toString());
  }

  public float getFloat(String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0f : Float.parseFloat(o.toString());
  }

  public double getDouble(String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0d : Double.parseDouble(o.toString());
  }

  public boolean getBoolean(String name) {
    Object o = row.opt(columns.get(name));
    if (StringUtils.isEmpty(o))
      return false;
    else {
      if (o instanceof Integer)
        return (Integer) o != 0;
      else
        return Boolean.parseBoolean(o.toString());
    }
  }

  public long getLong(String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Long.parseLong(o.toString());
  }

  /**
   * *
   * <p>
   * Title: getDateStr
   * </p>
   * <p>
   * Description: 获取当前行的指定日期字段，类型DATE(DATETIME)
   * </p>
   * 
   * @param name
   * @param fmt
   * @return
   */
  public String getDateStr(String name, String fmt) {
    if (dsMap == null)
      dsMap = new HashMap<String, SimpleDateFormat>();
    SimpleDateFormat df = dsMap.get(fmt);
    if (StringUtils.isEmpty(df)) {
      df = new SimpleDateFormat(fmt);
      dsMap.put(fmt, df);
    }
    Date d = getDate(name);
    return d == null ? "" : df.format(d);
  }

  /**
   * *
   * <p>
   * Title: getDateStr
   * </p>
   * <p>
   * Description: 获取当前行的指定日期字段，类型（DATE(DATETIME)）SSS格式化为yyyy-MM-dd
   * </p>
   * 
   * @param name
   * @return
   */
  public String getDateStr(String name) {
    return getDateStr(name, "yyyy-MM-dd");
  }

  /**
   * Unlike the positional and row-based getDate, text that DATE_DB_YMDHMS cannot parse is not
   * retried with Date.parse but is thrown as a RuntimeException carrying the column name.
   */
  public Date getDate(String name) {
    Object o = row.opt(columns.get(name));
    try {
      return StringUtils.isEmpty(o) ? null : DateUtils.DATE_DB_YMDHMS
          .parse(getString(name));
    } catch (ParseException e) {
      throw new RuntimeException(name, e);
    }
  }

  /**
   * *
   * <p>
   * Title: getLongDateStr
   * </p>
   * <p>
   * Description: 获取当前行的指定日期字段，类型(BIGINT)
   * </p>
   * 
   * @param name
   * @param fmt
   * @return
   */
  public String getLongDateStr(String name, String fmt) {
    // The cell holds milliseconds since the epoch; 0, which is also what getLong returns for an
    // empty cell, gives "" instead of formatting time zero.
    long v = getLong(name);
    if (v == 0)
      return "";
    if (dsMap == null)
      dsMap = new HashMap<String, SimpleDateFormat>();
    SimpleDateFormat df = dsMap.get(fmt);
    if (df == null) {
      df = new SimpleDateFormat(fmt);
      dsMap.put(fmt, df);
    }
    return df.format(new Date(v));
  }

  /**
   * 
   * @see com.android.app.open.context.MemoryDataSet#getLongDateStr(java.lang.String)
   */
  @Override
  public String getLongDateStr(String name) {
    return getLongDateStr(name, "yyyy-MM-dd");
  }

  @Override
  public String getLongDateStr(int pos, String name, String fmt) {
    // Same as getLongDateStr(name, fmt) but reads the row at pos; 0 again means no date.
    long v = getLong(pos, name);
    if (v == 0)
      return "";
    if (dsMap == null)
      dsMap = new HashMap<String, SimpleDateFormat>();
    SimpleDateFormat df = dsMap.get(fmt);
    if (df == null) {
      df = new SimpleDateFormat(fmt);
      dsMap.put(fmt, df);
    }
    return df.format(new Date(v));
  }

  /**
   * These overloads read cells from a row array supplied by the caller, such as one kept from
   * row() or getRow(pos), using this set's column indexes.
   */
  public String getString(JSONArray row, String name) {
    Integer col = columns.get(name);
    if (col == null)
      throw new RuntimeException("No such column `" + name + "`.");
    Object o = row.opt(col);
    return o == null ? "" : o.toString();
  }

  public int getInt(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Integer.parseInt(o.toString());
  }

  public String get(JSONArray row, String name, String def) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? def : o.toString();
  }

  public int getInt(JSONArray row, String name, int def) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? def : Integer.parseInt(o.toString());
  }

  public float getFloat(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0f : Float.parseFloat(o.toString());
  }

  public double getDouble(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0d : Double.parseDouble(o.toString());
  }

  public boolean getBoolean(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    if (StringUtils.isEmpty(o))
      return false;
    else {
      if (o instanceof Integer)
        return (Integer) o != 0;
      else
        return Boolean.parseBoolean(o.toString());
    }
  }

  public long getLong(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    return StringUtils.isEmpty(o) ? 0 : Long.parseLong(o.toString());
  }

  public String getDateStr(JSONArray row, String name, String fmt) {
    if (dsMap == null)
      dsMap = new HashMap<String, SimpleDateFormat>();
    SimpleDateFormat df = dsMap.get(fmt);
    if (df == null) {
      df = new SimpleDateFormat(fmt);
      dsMap.put(fmt, df);
    }
    Date d = getDate(row, name);
    return d == null ? "" : df.format(d);
  }

  public String getDateStr(JSONArray row, String name) {
    return getDateStr(row, name, "yyyy-MM-dd");
  }

  public Date getDate(JSONArray row, String name) {
    Object o = row.opt(columns.get(name));
    try {
      return StringUtils.isEmpty(o) ? null : DateUtils.DATE_DB_YMDHMS.parse(getString(row, name));
    } catch (ParseException e) {
      return new Date(Date.parse(getString(row, name)));
    }
  }

  /**
   * 
   * <p>
   * Title: from
   * </p>
   * <p>
   * Description: Convert JSONArray object to DataSet
   * </p>
   * 
   * @param array
   * @return JsonDataSet
   */
  public static JsonDataSet from(JSONArray array) {
    return new JsonDataSet(array);
  }

  /**
   * *
   * <p>
   * Title: add
   * </p>
   * <p>
   * Description: 合并一个DataSet到本表中
   * </p>
   * 
   * @param ds
   */
  public void add(JsonDataSet ds) {
    // Walks ds from its current cursor, so rows it has already passed are skipped, and leaves ds
    // exhausted. The row arrays themselves are appended rather than copied, so modify on either
    // set changes both; they are read with this set's columns, and this set's cursor is left where
    // it was.
    while (ds.next()) {
      items.add(ds.getCurrentRow());
    }
  }

  /**
   * Columns are kept, so the emptied set can be refilled with rows of the same layout.
   */
  public void clear() {
    reset();
    items.clear();
    if(rowTags != null) rowTags.clear();
  }

  public JSONArray remove(int index) {
    // Positions shift after a removal, so the cursor is rewound. Tags saved for this position are
    // dropped and the tags of later rows move down with them.
    reset();
    if (rowTags != null
        && rowTags.containsKey(index))
      rowTags.remove(index);
    for (int i = index + 1; rowTags != null && i < items.size(); i++)
      if (rowTags.containsKey(i))
        rowTags.put(i - 1, rowTags.remove(i));
    return items.remove(index);
  }

  /**
   * Builds a one-row set from the header ['name','age'] and prints each row, here Rock,27.
   */
  public static void main(String[] args) throws JSONException {
    JsonDataSet ds = new JsonDataSet("[['name','age'],['Rock',27]]");
    while (ds.next()) {
      System.out.println(ds.getString("name") + "," + ds.getString("age"));
    }
  }

  @Override
  public JsonDataSet reverse() {
    // Tags are keyed by position, and reversing would detach them from their rows, so reversal is
    // refused while any tag exists.
    if (rowTags != null
        && rowTags.size() > 0)
      throw new UnsupportedOperationException();
    reset();
    if (items != null)
      Collections.reverse(items);
    return this;
  }

  @Override
  public void reset() {
    cursor = -1;
  }

  @Override
  public JSONArray row(int position) {
    return items.get(position);
  }

  @Override
  public String getId(int rowIndex) {
    // Reads the "id" column of the row at rowIndex; a set without that column and a cell that
    // JSONArray.getString rejects both end in the same RuntimeException.
    JSONArray r = row(rowIndex);
    Integer idx = columns.get(ID_NAME);
    if (idx == null)
      throw new RuntimeException("id column is not contained in this row.");
    try {
      return r.getString(idx);
    } catch (JSONException e) {
      throw new RuntimeException("id column is not contained in this row.");
    }
  }

  @Override
  public String getId() {
    // Same lookup as getId(rowIndex), but on the current row set by next().
    Integer idx = columns.get(ID_NAME);
    if (idx == null)
      throw new RuntimeException("id column is not contained in this row.");
    try {
      return row.getString(idx);
    } catch (JSONException e) {
      throw new RuntimeException("id column is not contained in this row.");
    }
  }

  @Override
  public void insert(int index, JSONArray row) {
    // Inserting shifts later positions, so iteration restarts from the first row and the tags of
    // later rows move up with them.
    items.add(index, row);
    // Walks down from the last old position to index, so each tag moves into a slot already
    // emptied; inserting at 1 into 3 rows moves tag 2 to 3, then tag 1 to 2.
    for (int i = items.size() - 2; rowTags != null && i >= index; i--)
      if (rowTags.containsKey(i))
        rowTags.put(i + 1, rowTags.remove(i));
    reset();
  }

  @Override
  public void add(JSONArray row) {
    // Appends at the end, where no tags need to move, then rewinds the cursor.
    items.add(row);
    reset();
  }

  @Override
  public String get(int pos, String name) {
    // Only an absent cell reads as "" here; an empty string or any other value is returned as its
    // toString().
    JSONArray row = items.get(pos);
    Object o = row.opt(columns.get(name));
    return o == null ? "" : o.toString();
  }

  @Override
  public void modify(String name, Object v) {
    try {
      // Writes v at the column's index in the current row's array, which is the same JSONArray
      // held in items; a JSONException from put becomes a RuntimeException.
      row.put(columns.get(name), v);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void modify(int pos, String name, Object v) {
    JSONArray arr = items.get(pos);
    try {
      arr.put(columns.get(name), v);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean hasColumn(String name) {
    return columns.containsKey(name);
  }

  @Override
  public void remove(JSONArray row) {
    // Finds the first position whose row indexOf matches, then removes it through remove(int) so
    // the tags shift as they do there.
    int pos = items.indexOf(row);
    remove(pos);
  }

  @Override
  public void add(MemoryDataSet<JSONArray> set) {
    // Each row goes through add(JSONArray), which rewinds this set's cursor after every append;
    // set is read from its current cursor onward and is left exhausted.
    while (set.next()) {
      add(set.getCurrentRow());
    }
  }

  public int indexOf(String colName, Object colVal) {
    String v;
    int len = items.size();
    for (int i = 0; i < len; i++) {
      v = get(i, colName);
      // Cells are read as text through get(pos, name), so colVal must be a String to match, e.g.
      // "27" for a cell 27. The first matching position wins.
      if (v == colVal || (v != null && v.equals(colVal)))
        return i;
    }
    // Returns -1 when no row matches, which includes an empty set.
    return -1;
  }

  /**
   * Position -> (key -> value) tags kept apart from the JSON rows; null until the first saveTag.
   */
  private HashMap<Integer, HashMap<String, Object>> rowTags;

  private void ensureRowTags() {
    if (rowTags == null)
      rowTags = new HashMap<Integer, HashMap<String, Object>>();
  }

  /**
   * A null v deletes key k, and a position left with no keys is dropped, so empty maps do not make
   * reverse() refuse.
   */
  public void saveTag(int pos, String k, Object v) {
    ensureRowTags();
    HashMap<String, Object> m = rowTags.get(pos);
    if (m == null) {
      m = new HashMap<String, Object>(8);
      rowTags.put(pos, m);
    }
    if (v == null) {
      m.remove(k);
      if (m.size() == 0)
        rowTags.remove(pos);
    } else
      m.put(k, v);
  }

  /**
   * Returns def when no tag map exists, when the position has no tags, or when k is unset.
   */
  public Object getTag(int pos, String k, Object def) {
    if (rowTags == null)
      return def;
    if (rowTags.containsKey(pos)) {
      Object v = rowTags.get(pos).get(k);
      return v == null ? def : v;
    } else
      return def;
  }

  @Override
  public Map<String, String> toRowMap() {
    Map<String, String> m;
    if (getCount() > 0) {
      m = new HashMap<String, String>();
      Set<String> keys = columns.keySet();
      Iterator<String> keyIterator = keys.iterator();
      String col;
      do {
        col = keyIterator.next();
        m.put(col, get(col));
      } while (keyIterator.hasNext());
    } else
      m = Collections.emptyMap();
    return m;
  }

}
