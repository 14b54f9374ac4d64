package com.torbedor.iReader.read.Search;

public interface ISearcher {
}
