package com.android.app.open.en;

import java.util.List;

public class Page<T> {
	// 每页多少条数据
	private int rowsPerPage = 20;
	private int currentPage; // 当前页数
	private int totalPage; // 总页数
	private int startRow; // 开始行数
	private int endRow; // 结束行数
	private int totalRow; // 总行数
	private int nextPage;
	private int previousPage;
	private boolean existNext;
	private boolean existPrevious;
	private boolean lastPage;

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	// 结果集存放的List
	public List<T> results;

	// 取得当前页数
	public int getCurrentPage() {
		return currentPage;
	}

	// 取得结束行
	public int getEndRow() {
		if (getCurrentPage() < getTotalPage()) {
			endRow = getCurrentPage() * rowsPerPage;
		} else {
			endRow = getTotalRow();
		}
		return endRow;
	}

	// 取得下一页
	public int getNextPage() {
		nextPage = getCurrentPage() + 1;
		return nextPage;
	}

	// 取得前一页
	public int getPreviousPage() {
		previousPage = getCurrentPage() - 1;
		return previousPage;
	}

	// 取得开始行
	public int getStartRow() {
		if (getTotalRow() == 0) {
			// 如果结果集中没有记录起始行为1
			startRow = 1;
		} else {
			// 否则开始行为 (当前页-1)*每页条数+1
			startRow = (getCurrentPage() - 1) * rowsPerPage + 1;
		}
		return startRow;
	}

	// 取得开始行(从0开始)
	public int getStartRow2() {
		if (getTotalRow() == 0) {
			startRow = 0;
		} else {
			startRow = (getCurrentPage() - 1) * rowsPerPage;
		}
		return startRow;
	}

	// 取得总页数
	public int getTotalPage() {
		if (getTotalRow() == 0)
			totalPage = 0;
		else {
			totalPage = getTotalRow() / rowsPerPage;
			if (getTotalRow() % rowsPerPage != 0) {
				totalPage++;
			}
		}
		return totalPage;
	}

	// 取得总记录数
	public int getTotalRow() {
		return totalRow;
	}

	public boolean isExistNext() {
		existNext = (getTotalPage() - getCurrentPage() > 0);
		return existNext;
	}

	public boolean isExistPrevious() {
		existPrevious = (getCurrentPage() > 1);
		return existPrevious;
	}

	// 将当前页数设置
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	// 将总记录数设置
	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	// 设置结果集
	public void setResult(List<T> results) {
		this.results = results;
	}

	// 取得结果集方法
	public List<T> getResults() {
		return results;
	}
}
