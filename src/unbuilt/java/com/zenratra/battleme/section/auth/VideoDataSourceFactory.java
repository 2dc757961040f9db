package com.zenratra.battleme.section.auth;

import unnamed.DataSource;
import unnamed.RawVideoDataSource;

/**
 * Returns the same source on every create, so it suits a single playback of one opened source.
 */
public final class VideoDataSourceFactory implements DataSource.Factory {

    public final RawVideoDataSource dataSource;

    public VideoDataSourceFactory(RawVideoDataSource rawVideoDataSource) {
        this.dataSource = rawVideoDataSource;
    }

    @Override
    public final DataSource create() {
        return this.dataSource;
    }
}
