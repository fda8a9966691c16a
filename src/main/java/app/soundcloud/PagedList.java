/*
 * Adds package-private limit and offset2 paging values, with getters and setters, to
 * MediaSource.MediaResults.
 */
package app.soundcloud;

import app.mix.model.MediaSource;

class PagedList<T> extends MediaSource.MediaResults<T>
{
    private int limit;
    private int offset2;

    int getLimit()
    {
        return this.limit;
    }

    int getOffset2()
    {
        return this.offset2;
    }

    void setLimit(int limit)
    {
        this.limit = limit;
    }

    void setOffset2(int offset2)
    {
        this.offset2 = offset2;
    }
}
