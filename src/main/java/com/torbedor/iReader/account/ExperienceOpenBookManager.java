/*
 * Lazily creates one shared instance inside a block synchronized on the class, so concurrent first
 * calls to getInstance get the same object.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.read.Book.BookItem;

public final class ExperienceOpenBookManager
{

    /**
     * Public, so code reading it directly sees null until getInstance first runs.
     */
    public static ExperienceOpenBookManager instance;

    public static ExperienceOpenBookManager getInstance()
    {
        synchronized (ExperienceOpenBookManager.class)
        {
            if (instance == null)
            {
                instance = new ExperienceOpenBookManager();
                return instance;
            }

            return instance;
        }
    }

    public synchronized void openBook(BookItem bookItem)
    {
    }

    public synchronized void closeBook(String file, BookItem bookItem, boolean upLimit)
    {
    }

}
