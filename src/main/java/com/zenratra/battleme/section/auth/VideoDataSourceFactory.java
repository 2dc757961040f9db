/*
 * Serves ExoPlayer one fixed, already-opened raw-resource data source, returning the same instance
 * on every request.
 */
package com.zenratra.battleme.section.auth;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public final class VideoDataSourceFactory implements DataSource.Factory {

    public final RawResourceDataSource dataSource;

    public VideoDataSourceFactory(RawResourceDataSource rawVideoDataSource) {
        this.dataSource = rawVideoDataSource;
    }

    @Override
    public final DataSource createDataSource() {
        return this.dataSource;
    }
}
