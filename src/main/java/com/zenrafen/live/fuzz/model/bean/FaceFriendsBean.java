/*
 * Mirrors the nested JSON of a Facebook Graph friends reply, so a picture url sits three levels
 * below the friend: picture, then data, then url. Any level can be null when the reply omits it,
 * so each one must be checked on the way down.
 */
package com.zenrafen.live.fuzz.model.bean;

import java.util.List;

/**
 * Facebook Graph friends answer: data holds the friends with id, name and picture.
 */
public class FaceFriendsBean {

    private List<DataBeanX> data;

    public List<DataBeanX> getData() {
        return data;
    }

    /**
     * One friend.
     */
    public static class DataBeanX {

        /**
         * Facebook's id for the friend, kept as text.
         */
        private String id;
        private String name;
        private PictureBean picture;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PictureBean getPicture() {
            return picture;
        }

        /**
         * The picture object; its data holds the url.
         */
        public static class PictureBean {

            private DataBean data;

            public DataBean getData() {
                return data;
            }

            /**
             * Picture data.
             */
            public static class DataBean {

                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
