/*
 * Tracks paging state while a list is loaded page by page: a page counter, a page size, a has-more
 * flag and the items gathered so far.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {

    private int currentPage = 0;
    private int pageSize = 20;
    private boolean next = true;

    private List<T> data = new ArrayList<>();

    public PageBean() {
    }

    public PageBean(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Pre-increments, so the first call after construction or clear() returns 1 and the next
     * returns 2.
     */
    public int nextPage() {
        return ++currentPage;
    }

    public boolean hasNext() {
        return next;
    }

    public void noNext() {
        next = false;
    }

    /**
     * Restores the starting state for a fresh load but keeps pageSize as it is.
     */
    public void clear() {
        next = true;
        currentPage = 0;
        data.clear();
    }

    /**
     * Appends to the existing items; a null list makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addData(List<T> data) {
        this.data.addAll(data);
    }

    public List<T> getData() {
        return data;
    }
}
