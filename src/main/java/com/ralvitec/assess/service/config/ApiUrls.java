/*
 * Holds the request address templates and the root addresses they are built on. Each template
 * begins with a %s for a root and is filled by String.format; some have further %s slots for ids
 * or route parts, and a trailing ? marks where a query string follows. The private roots are
 * derived from baseUrl or staticUrl when the class is initialised and again in configure, and the
 * getters return whatever configure last set. Until configure runs, the getters return roots built
 * from the default baseUrl and staticUrl, and legacyMode is never changed by any code here.
 */
package com.ralvitec.assess.service.config;

public class ApiUrls {
    /**
     * Example: String.format(questionDetailUrl, "X") gives "X/api/v1/question/detail"; the caller
     * passes the root, so one template can be joined to any root a getter returns.
     */
    public static final String questionDetailUrl = "%s/api/v1/question/detail";
    public static final String indoorBehaviorPaperUrl = "%s/api/v1/indoor_behavior/paper";
    public static final String outdoorBehaviorPaperUrl = "%s/api/v1/outdoor_behavior/paper";

    /**
     * Holds the same string as questionDetailUrl, as does questionDetailBisUrl, so formatting any
     * of them with the same root gives the same address.
     */
    public static final String questionDetailAltUrl = "%s/api/v1/question/detail";

    public static final String kidsUrl = "%s/api/v1/kids";

    public static final String physiologyKidsUrl = "%s/api/v1/physiology/kids";

    public static final String klassesUrl = "%s/api/v1/klasses";
    public static final String ageStagesUrl = "%s/api/v1/age_stages";
    public static final String tipsUrl = "%s/api/v1/tips";
    /**
     * 儿童健康详情
     */
    public static final String healthyKidsUrl = "%s/api/v1/healthy/kids";

    /**
     * The trailing ? means the query parameters are appended straight after the formatted path, as
     * in "X/api/v1/age_stages?" followed by the parameters.
     */
    public static final String ageStagesQueryUrl = "%s/api/v1/age_stages?";
    public static final String klassesQueryUrl = "%s/api/v1/klasses?";

    public static final String physiologyRecordUrl = "%s/api/v1/physiology/record";
    public static final String evaluationRecordUrl = "%s/api/v1/evaluation/record";
    public static final String evaluationHistoryUrl = "%s/api/v1/evaluation/history";
    public static final String materialsUrl = "%s/api/v1/materials?";
    public static final String passwordCodeUrl = "%s/api/v1/password/code";

    public static final String updatePasswordUrl = "%s/api/v1/update/password";


    public static final String healthyReportDetailUrl = "%s/api/v1/healthy/report/detail";

    public static final String healthyCollectUrl = "%s/api/v1/healthy/collect";

    public static final String healthyReportsUrl = "%s/api/v1/healthy/reports";

    public static final String kindergartenDetailUrl = "%s/api/v1/kindergarten/detail";

    public static final String kindergartenQuestionnaireCountUrl = "%s/api/v1/kindergarten/questionnaire/count";

    public static final String topicListUrl = "%s/api/v2/topic/list";
    public static final String topicVisibleUrl = "%s/api/v2/topic/visible";
    public static final String topicLikeUrl = "%s/api/v2/topic/like";

    public static final String poolKlassesListUrl = "%s/pool/api/v1/klasses";

    public static final String teacherStandDataUrl = "%s/evaluation/api/v1/teacher/stand/data";
    public static final String teacherMajorDataUrl = "%s/evaluation/api/v1/teacher/major/data";
    //话题总榜
    public static String teacherRankUrl = "%s/api/v2/topic/teacher/rank";


    public static final String directorKlassEvalStatsAltUrl = "%s/api/v1/director/klass/eval_stats";
    public static final String teacherEvalStatsAltUrl = "%s/api/v1/teacher/eval_stats";
    public static final String teacherEvalStatsAlt2Url = "%s/api/v1/teacher/eval_stats";
    public static final String klassHeightAltUrl = "%s/api/v1/klass/height";
    public static final String klassWeightAltUrl = "%s/api/v1/klass/weight";
    public static final String sendTeacherTopicUrl = "%s/evaluation/api/v1/send/teacher/topic";

    public static final String teacherDataListUrl = "%s/plan/api/v1/teacher/data/list";
    /**
     * Takes two arguments, root then plan id: String.format(planDetailUrl, "X", 7) gives
     * "X/plan/detail?plan_id=7"; with only one argument String.format throws
     * MissingFormatArgumentException.
     */
    public static final String planDetailUrl = "%s/plan/detail?plan_id=%s";

    /**
     * 话题
     */

    public static final String topicUnlikeUrl = "%s/api/v2/topic/unlike";

    /**
     * The second %s fills the path segment after delete/, so the id travels in the path rather
     * than in a query.
     */
    public static final String topicDeleteUrl = "%s/api/v2/topic/delete/%s";


    public static final String topicNewUrl = "%s/api/v2/topic/new";


    /**
     * 行为测评
     */

    public static final String behaviorPaperUrl = "%s/api/v1/behavior/paper";
    public static final String teacherMeansKidsUrl = "%s/api/v1/teacher/means_kids";
    public static final String directorMeansKidsUrl = "%s/api/v1/director/means_kids";
    public static final String teacherAgeStagesUrl = "%s/api/v1/teacher/age_stages";
    public static final String klassHeightUrl = "%s/api/v1/klass/height";
    public static final String klassWeightUrl = "%s/api/v1/klass/weight";
    public static final String teacherEvalStatsUrl = "%s/api/v1/teacher/eval_stats";
    public static final String directorKlassEvalStatsUrl = "%s/api/v1/director/klass/eval_stats";
    public static final String directorEvalStatsUrl = "%s/api/v1/director/eval_stats";

    /**
     * Its path already contains the ralvitec_sport segment that sportUrl appends to baseUrl.
     */
    public static final String gradeListUrl = "%s/ralvitec_sport/pool/api/v1/grade/list";
    public static final String majorQuestionsUrl = "%s/pool/api/v1/major/questions";
    public static final String standQuestionsUrl = "%s/pool/api/v1/stand/questions";
    public static final String poolKidsUrl = "%s/pool/api/v1/kids";
    public static final String poolAgeStagesUrl = "%s/pool/api/v1/age_stages";
    public static final String poolKlassesUrl = "%s/pool/api/v1/klasses";
    public static final String evaluationPhysiologyRecordUrl = "%s/evaluation/api/v1/physiology/record";
    public static final String poolQuestionDetailUrl = "%s/pool/api/v1/question/detail";
    public static final String submitQuestionUrl = "%s/evaluation/api/v1/submit/question";
    public static final String directorBasicDataUrl = "%s/evaluation/api/v1/director/basic/data";
    public static final String poolKlassesAltUrl = "%s/pool/api/v1/klasses";


    public static final String teacherBasicDataUrl = "%s/evaluation/api/v1/teacher/basic/data";
    public static final String teacherOverallRatingsDataUrl = "%s/evaluation/api/v1/teacher/overall/ratings/data";
    public static final String teacherPhysiologyDataUrl = "%s/evaluation/api/v1/teacher/physiology/data";

    /**
     * Default roots, used only until configure replaces them. The derived roots below read them
     * during class initialisation, which runs in declaration order, so these two must stay above
     * every field that formats them.
     */
    private static String baseUrl = "https://api.example";
    private static String staticUrl = "http://static.example";
    /**
     * configure overwrites this flag with its first argument; legacyMode on the next line has no
     * setter in this class.
     */
    public static boolean testMode = true;
    public static boolean legacyMode = false;
    /**
     * 模块参数地址
     */
    private static String furionUrl = String.format("%s/ralvitec_furion", baseUrl);
    private static String larvaUrl = String.format("%s/ralvitec_larva", baseUrl);
    private static String larvaUrl2 = String.format("%s/ralvitec_larva", baseUrl);
    private static String larvaUrl3 = String.format("%s/ralvitec_larva", baseUrl);
    private static String sportUrl = String.format("%s/ralvitec_sport", baseUrl);
    private static String caseUrl = String.format("%s/case", baseUrl);
    private static String caseUrl2 = String.format("%s/case", baseUrl);
    /**
     * Unlike the private roots, these two are templates that configure does not touch; they still
     * need a root passed through String.format.
     */
    public static String qcListUrl = "%s/view/qc/list?";
    public static String qcDetailUrl = "%s/view/qc/detail?";

    private static String ralvitecUrl = String.format("%s/ralvitec", baseUrl);
    /**
     * The only derived root built on staticUrl instead of baseUrl.
     */
    private static String overlordUrl = String.format("%s/ralvitec/overlord", staticUrl);
    private static String cardUrl = String.format("%s/ralvitec_card", baseUrl);
    private static String appUrl = String.format("%s/app", baseUrl);
    private static String circleUrl = String.format("%s/ralvitec_circle", baseUrl);
    private static String accountUrl = String.format("%s/account", baseUrl);

    public static final String refreshTokenKey = "refresh_token";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";
    public static final String loginTokenUrl = "%s/api/v1/login/token";
    public static final String refreshTokenUrl = "%s/login/refresh_token";
    public static final String kindergartenRole = "kindergarten";
    public static final String teacherRole = "teacher";
    /**
     * Ends with a slash and has only one %s, so any further path part has to be concatenated after
     * formatting.
     */
    public static final String roleUrl = "%s/api/v1/role/";
    public static final String solutionsUrl = "%s/solutions?";


    public static final String cardRankListUrl = "%s/card/rank/list/%s";
    /**
     * Takes four arguments: the root and three route parts after #/. hashRouteWithExtraUrl takes
     * one more, and earlyTeacherRouteUrl fixes the first route part and takes three.
     */
    public static final String hashRouteUrl = "%s/#/%s/%s/%s";
    public static final String hashRouteWithExtraUrl = "%s/#/%s/%s/%s/%s";
    public static final String earlyTeacherRouteUrl = "%s/#/earlyTeacher/%s/%s/%s";

    public static final String planTeacherWeekUrl = "%s/api/v1/plan/teacher/week";

    public static final String teacherKlassesUrl = "%s/api/v1/teacher/klasses";

    public static final String planTeacherUrl = "%s/api/v1/plan/teacher";

    public static final String planTeacherHistoryUrl = "%s/api/v1/plan/teacher/history";

    public static final String evalTypesUrl = "%s/api/v1/eval_types";

    public static final String versionCheckUrl = "%s/common/api/v1/version/check";

    public static final String statRecordUrl = "%s/stat/record";

    public static final String  questionDetailBisUrl = "%s/api/v1/question/detail";

    public static final String experiencePaperUrl = "%s/api/v1/experience/paper?";






    /**
     * Replaces the mode flag and both roots, then rebuilds every derived root from them. Example:
     * configure(false, "X", "S") makes getLarvaUrl return "X/ralvitec_larva" and getOverlordUrl
     * return "S/ralvitec/overlord". A null url yields roots such as "null/account", since
     * String.format prints null as the text null.
     */
    public static void configure(boolean testMode, String url, String staticUrl) {
        ApiUrls.testMode = testMode;
        // baseUrl has to be assigned before the formats below, which read the field. The staticUrl
        // used for overlordUrl further down is the parameter, which holds the same value.
        ApiUrls.baseUrl = url;
        ApiUrls.staticUrl = staticUrl;
        accountUrl = String.format("%s/account", baseUrl);
        furionUrl = String.format("%s/ralvitec_furion", baseUrl);
        ralvitecUrl = String.format("%s/ralvitec", baseUrl);
        cardUrl = String.format("%s/ralvitec_card", baseUrl);
        appUrl = String.format("%s/app", baseUrl);
        overlordUrl = String.format("%s/ralvitec/overlord", staticUrl);
        circleUrl = String.format("%s/ralvitec_circle", baseUrl);
        larvaUrl = String.format("%s/ralvitec_larva", baseUrl);
        larvaUrl2 = String.format("%s/ralvitec_larva", baseUrl);
        larvaUrl3 = String.format("%s/ralvitec_larva", baseUrl);
        sportUrl = String.format("%s/ralvitec_sport", baseUrl);
        caseUrl = String.format("%s/case", baseUrl);
        caseUrl2 = String.format("%s/case", baseUrl);
    }


    /**
     * 用户系统接口根地址
     */
    public static String getAccountUrl() {
        // Returns the value set by the last configure call, or the one built from the default
        // baseUrl if configure has not run; the other root getters behave the same way.
        return accountUrl;
    }

    public static String getRalvitecUrl() {
        return ralvitecUrl;
    }

    public static String getOverlordUrl() {
        return overlordUrl;
    }




    public static String getFurionUrl() {
        return furionUrl;
    }

    public static String getLarvaUrl() {
        return larvaUrl;
    }

    public static String getLarvaUrl2() {
        return larvaUrl2;
    }

    public static String getLarvaUrl3() {
        return larvaUrl3;
    }

    public static String getCircleUrl() {
        return circleUrl;
    }

    /**
     * 卡片系统接口根地址
     */
    public static String getCardUrl() {
        return cardUrl;
    }

    public static String getAppUrl() {
        return appUrl;
    }

    public static String getSportUrl() {
        return sportUrl;
    }

    /**
     * Returns the bare root, with no segment appended.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }


    public static String getCaseUrl() {
        return caseUrl;
    }

    public static String getCaseUrl2() {
        return caseUrl2;
    }

    /**
     * Returns the same field as getCircleUrl.
     */
    public static String getCircleUrlAlt() {
        return circleUrl;
    }
}
