/*
 * Wraps a ranking response: RankData holds the element list with the rank type and paging values,
 * and each Elements entry carries a ranked item's display data along with ad-related fields. All
 * members are public fields with no logic, filled directly by whatever parses the response.
 */
package com.lordalio.content.bean.portlet;

import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.bean.BaseBean;
import com.lordalio.content.bean.book.RedPacketInfo;

import java.util.List;

public class RankList extends BaseBean {

    public RankData data;

    public static class RankData {
        public List<Elements> elements;
        public String rank_type;
        /**
         * count, offset and has_more are stored as received; nothing here computes the next
         * offset.
         */
        public int count;
        public int offset;
        public boolean has_more;
    }

    public static class Elements {
        public int id;
        public String name;
        public String cover_url;
        public String avatar_url;
        public String nickname;
        public boolean signed;
        public String summary;
        public String genre_name;
        public RedPacketInfo red_packet_info;
        public boolean red_packet_flag;
        public String owner_nickname;
        public List<String> tag_words;
        public String quantum;
        public AuthorTagBean author_tag;
        public int read_count;
        /**
         * moduleType, adHashCode and adData default to null, 0 and null when the source gives no
         * value for them.
         */
        public String moduleType;
        public int adHashCode;
        public ADData adData;
    }

    public static class AuthorTagBean {
        public int id;
        public String nickname;
    }
}
