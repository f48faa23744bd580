// Stand-in for the map SDK, which no registry serves.
package com.naver.maps.geometry;

import java.util.Collection;

/** The box between a south-west and a north-east corner. */
public class LatLngBounds {
    public final LatLng southWest;
    public final LatLng northEast;

    public LatLngBounds(LatLng southWest, LatLng northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    /** The four corners: south-west, north-west, north-east, south-east. */
    public LatLng[] getVertexes() {
        return new LatLng[] { southWest, new LatLng(northEast.latitude, southWest.longitude),
                northEast, new LatLng(southWest.latitude, northEast.longitude) };
    }

    public static class Builder {
        private double mSouth = Double.NaN, mWest, mNorth, mEast;

        public Builder include(LatLng p) {
            if (Double.isNaN(mSouth)) {
                mSouth = mNorth = p.latitude;
                mWest = mEast = p.longitude;
            } else {
                mSouth = Math.min(mSouth, p.latitude);
                mNorth = Math.max(mNorth, p.latitude);
                mWest = Math.min(mWest, p.longitude);
                mEast = Math.max(mEast, p.longitude);
            }
            return this;
        }

        public Builder include(Collection<LatLng> points) {
            for (LatLng p : points) include(p);
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (Double.isNaN(mSouth)) throw new IllegalStateException("no point included");
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
