package com.calvato.mylibrary.bean;

import java.util.List;

// Stand-in for the missing bean RecordUserBean (no source): one day of alliance-card purchases by a customer.
public class RecordUserBean {
    public String date;
    public List<LeagueCardRecordsBean> leagueCardRecords;

    public static class LeagueCardRecordsBean {
        public Object amount;
        public String createTime;
    }
}
