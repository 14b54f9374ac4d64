package com.torbedor.aac.datasource;

public interface IAacDecodeDataSource {
}
