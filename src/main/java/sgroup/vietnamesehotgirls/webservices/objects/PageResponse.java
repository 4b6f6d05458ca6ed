/*
 * Adds the two page numbers of a paged list to CommonResponse; both start at 0 and
 * WebServiceHelper.readPage sets them together.
 */
package sgroup.vietnamesehotgirls.webservices.objects;

/**
 * An answer that holds one page of a list. On error both page numbers are 0.
 */
public class PageResponse extends CommonResponse {
	private int _currentPage;
	private int _totalPage;

	/** The page this answer holds, counted from 1. */
	public int getCurrentPage() {
		return _currentPage;
	}

	public void setCurrentPage(int currentPage) {
		_currentPage = currentPage;
	}

	/** How many pages the whole list has. */
	public int getTotalPage() {
		return _totalPage;
	}

	public void setTotalPage(int totalPage) {
		_totalPage = totalPage;
	}
}
