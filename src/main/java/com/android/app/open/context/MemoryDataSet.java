package com.android.app.open.context;

import java.util.Map;

/**
 * 内存数据集：列名到位置的映射加若干行，带一个游标。
 */
public interface MemoryDataSet<T> {

	/**
	 * Column name to its position within a row.
	 */
	Map<String, Integer> getColumns();

	void setMetaData(Map<String, Integer> columns);

	/**
	 * Moves the cursor to the next row; false once the rows run out.
	 */
	boolean next();

	/**
	 * The row the cursor is on after a next() that returned true.
	 */
	T getCurrentRow();

	T row(int position);

	void reset();

	MemoryDataSet<T> reverse();

	String getId();

	String getId(int rowIndex);

	String get(int pos, String name);

	String getLongDateStr(String name);

	String getLongDateStr(int pos, String name, String fmt);

	boolean hasColumn(String name);

	void modify(String name, Object v);

	void modify(int pos, String name, Object v);

	void add(T row);

	void add(MemoryDataSet<T> set);

	void insert(int index, T row);

	void remove(T row);

	Map<String, String> toRowMap();
}
