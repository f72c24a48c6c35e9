/*
 * Collects base URLs, endpoint path templates and query-string templates for the exam flow,
 * together with a few mock endpoints and mode values. The templates carry %s placeholders that a
 * String.format-style call fills in order: a path template takes a base URL, and a params template
 * takes the listed field values.
 */
package com.ralvitec.assess.common.config;

/**
 * 考试相关接口地址
 */
public class ExamApiConfig {

    /**
     * Twenty-five seconds in milliseconds, five times AppConfig.TIMEOUT_MILLIS.
     */
    public static final int TIMEOUT_MS = 25000;

    public static final String CP_BASE_URL = "http://api.alpha.example";
    public static final String ENGINE_BASE_URL = "http://exam.beta.example";
    public static final String EN_BASE_URL = "http://lang.alpha.example";

    public static final String CP_API_URL = CP_BASE_URL+"/index.php/api";
    /**
     * 考试引擎接口
     */
    public static final String ENGINE_EXAM_URL = ENGINE_BASE_URL+"/index.php/Home/Exam";

    /**
     * Holds the same text as ENGINE_EXAM_URL but is written out in full, so changing
     * ENGINE_BASE_URL does not update it.
     */
    public static final String EXAM_HOME_URL = "http://exam.beta.example/index.php/Home/Exam";


    //************************ 测评流程 *************************//
    /**
     * 考试列表获取
     */
    public static final String EXAM_LIST_PATH ="%s/getExamList";
    /**
     * Two placeholders filled in order, baby_id then ia_id; values are inserted as given, so any
     * URL encoding must happen before formatting.
     */
    public static final String EXAM_LIST_PARAMS ="baby_id=%s&ia_id=%s";
    /**
     * 考试信息获取
     */
    public static final String EXAM_INFO_PATH ="%s/getExamInfo";
    public static final String EXAM_INFO_PARAMS ="sup_id=%s";

    /**
     * 版本信息
     */
    public static final String VERSION_URL = "http://release.gamma.example/version/getUserVersion";
    public static final String VERSION_PARAMS ="platform=%s&type=%s&version_number=%s";
    /**
     * 保存考试结果
     */
    public static final String SAVE_RECORD_PATH ="%s/saveExamRecord";
    /**
     * Three placeholders in order: baby_id, q_id, result.
     */
    public static final String SAVE_RECORD_PARAMS ="baby_id=%s&q_id=%s&result=%s";

    /**
     * 结束考试
     */
    public static final String EXAM_COMPLETE_PATH ="%s/examComplete";
    public static final String EXAM_COMPLETE_PARAMS ="baby_id=%s";

    //************************ Mock 接口 *************************//
    /**
     * mock考试-题目列表
     */
    public static final String QUESTIONS_URL = "http://stub.gamma.example/mock/exp/questions";
    /**
     * mock考试-题目详情
     */
    public static final String QUESTION_DETAIL_URL = "http://stub.gamma.example/mock/exp/question/detail";

    /**
     * MODE_ACTIVE starts at 1 and MODE_IDLE at 0, and both can be reassigned.
     */
    public static int MODE_ACTIVE  = 1;
    public static int MODE_IDLE  = 0;

    /**
     * A string rather than an int, so compare it with equals against other string ids.
     */
    public static final String DEFAULT_ID = "-1";
    /** 获取Token接口 */
    public static final String TOKEN_URL = "http://auth.delta.example/service/get_token_api.php?userid=" + AppConfig.clientId + "&name=partner";
}
