// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK, not rebuilt; the search
// is a remote service): searchPOIAsyn answers on the main thread, code 1000, from a small list of
// places laid out around the asked point (the bound's centre; without a bound, the point last
// asked about). It keeps those within the bound's radius (0: any), whose name or address holds the
// keyword, nearest first when the bound asks so, and hands out the asked page (pageNum from 0).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    /** Each place: name, address, metres north and east of the asked point. */
    private static final Object[][] PLACES = {
            {"便民超市", "中心路18号", 60, 40},
            {"街心公园", "中心路与文化路交叉口", -90, 120},
            {"社区卫生服务中心", "文化路36号", 180, -70},
            {"工商银行(中心路支行)", "中心路52号", -150, -160},
            {"市图书馆", "文化路88号", 320, 210},
            {"第一小学", "学府街9号", -380, 260},
            {"城市广场购物中心", "中心路120号", 520, -330},
            {"地铁站(中心路站)", "中心路与建设路交叉口", -600, -120},
            {"人民医院", "建设路200号", 750, 480},
            {"体育中心", "体育路1号", -900, 700},
            {"火车站", "站前路1号", 1400, -900},
            {"湖滨小区", "湖滨路66号", -1300, -1100}
    };
    private static LatLonPoint lastAsked = new LatLonPoint(39.90923, 116.397428);

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        // This stub runs the search on the calling thread before it returns and posts only the
        // answer, while AMap's searchPOIAsyn does its search off the calling thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, 1000);
            }
        });
    }

    private PoiResult search() {
        if (bound != null && bound.center != null) lastAsked = bound.center;
        final LatLonPoint center = lastAsked;
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        ArrayList<PoiItem> found = new ArrayList<>();
        double metresPerDegree = 111320.0, cos = Math.cos(Math.toRadians(center.getLatitude()));
        for (int i = 0; i < PLACES.length; i++) {
            String title = (String) PLACES[i][0], snippet = (String) PLACES[i][1];
            int north = (Integer) PLACES[i][2], east = (Integer) PLACES[i][3];
            if (bound != null && bound.radius > 0 && Math.hypot(north, east) > bound.radius) continue;
            if (!keyword.isEmpty() && !title.contains(keyword) && !snippet.contains(keyword)) continue;
            LatLonPoint point = new LatLonPoint(center.getLatitude() + north / metresPerDegree,
                    center.getLongitude() + east / (metresPerDegree * cos));
            found.add(new PoiItem(point, title, snippet));
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(found.size(), Math.max(0, query.pageNum) * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return new PoiResult(query, new ArrayList<>(found.subList(from, to)));
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dy = a.getLatitude() - b.getLatitude();
        double dx = (a.getLongitude() - b.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return Math.hypot(dx, dy);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The type and city arguments are ignored in this stub, while in AMap they narrow the
         * search to a category and a city.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
