/*
 * Holds the video resume data a page passes in. It carries a flag, a video id, the allowed
 * recording lengths, the main resume's summary and the resumes to choose from.
 */
package com.dorvatra.modulesapp_qiye.moudle;

import java.util.List;

/**
 * 视频简历信息
 */
public class VideoInfoBean {
    private int flag;
    private String videoId;
    /**
     * The lengths are boxed Float, so an absent value reads as null, not 0. Unboxing null throws.
     */
    private Float minDuration;
    private Float maxDuration;
    private MainBean main;
    /**
     * May be null when there is no resume; VideoYiXiangAdapter turns null into an empty list.
     */
    private List<ListBean> list;

    public int getFlag() {
        return flag;
    }

    public String getVideoId() {
        return videoId;
    }

    public Float getMinDuration() {
        return minDuration;
    }

    public Float getMaxDuration() {
        return maxDuration;
    }

    public MainBean getMain() {
        return main;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Summary fields of the main resume: name, school, education, intention and experience.
     */
    public static class MainBean {
        private String name;
        private String school;
        private String edu;
        private String intention;
        private String exp;

        public String getName() {
            return name;
        }

        public String getSchool() {
            return school;
        }

        public String getEdu() {
            return edu;
        }

        public String getIntention() {
            return intention;
        }

        public String getExp() {
            return exp;
        }
    }

    /**
     * 可选的简历
     */
    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
