/*
 * Holds process-wide settings as static members of one class: fixed status codes, directory paths
 * under external storage, network identifiers, a set of sample baby records written as JSON text,
 * and many mutable fields. Any code in the app can read and overwrite the non-final fields, and
 * nothing here synchronizes access, so they act as shared global state whose values depend on the
 * order in which other code assigns them. The final path strings are computed once, when the class
 * is first loaded.
 */
package com.ralvitec.assess.common.config;

import android.os.Environment;

import java.util.ArrayList;

public class AppConfig {

    /**
     * Meant to hold one of the STATUS_ codes declared below; its default of 0 equals STATUS_IDLE
     * until a caller assigns another value.
     */
    public static int currentStatus;

    public static int retryCount;

    /**
     * pageIndex and totalPages both default to 0, and nothing in this class keeps pageIndex below
     * totalPages.
     */
    public static int pageIndex;

    public static int totalPages;

    /**
     * userId and sessionToken default to null, unlike token further down, which starts as an empty
     * string, so readers of these two must handle null.
     */
    public static String userId;

    public static String sessionToken;

    /**
     * Five seconds expressed in milliseconds; being final, it cannot change at run time, unlike
     * most fields here.
     */
    public static final long TIMEOUT_MILLIS = 5000;

    /**
     * Starts as null until some caller stores JSON text in it.
     */
    public static String selectedBabyJson;

    /**
     * Two counters declared together, both starting at 0.
     */
    public static int loadCount, errorCount;

    /**
     * The status codes run from 0 through 8 with no gaps and no repeats, so each value maps to
     * exactly one name.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_TIMEOUT = 6;
    public static final int STATUS_RETRY = 7;
    public static final int STATUS_UNKNOWN = 8;

    /**目录*/
    public static final String ROOT_DIR= Environment.getExternalStorageDirectory() + "/StudyKit";//根目录
    /**
     * Crash and audio folders are fixed subfolders of ROOT_DIR.
     */
    public static final String CRASH_DIR=ROOT_DIR + "/crash";
    public static final String AUDIO_DIR=ROOT_DIR + "/audio";
    /** Class-circle videos: downloaded ones, the cached copies of the user's own posts, and the video cache cleared from Me. */
    public static final String VIDEO_DOWNLOAD_PATH = ROOT_DIR + "/video";
    /**
     * Cache folder, also a fixed subfolder of ROOT_DIR.
     */
    public static final String LOCAL_CACHE_PATH = ROOT_DIR + "/cache";
    /**
     * Unlike the final paths around it, this is a plain static field, so it can be pointed
     * elsewhere at run time; it starts as the video_cache folder under ROOT_DIR.
     */
    public static String videoCacheDir = ROOT_DIR + "/video_cache";

    /** 用于Token接口的userid */
    public static String clientId = "438";
    /**
     * Both identifiers are stored as non-final strings; ExamApiConfig copies clientId into its
     * token URL when that class loads, so changing clientId afterwards does not change that URL.
     */
    public static String channelId = "520";
    /** 密钥 */
    public static String secretKey = "YOUR_SECRET_KEY";


    /**
     * Starts empty rather than null, as do babyId, babyName, babyImage and the last* message
     * fields, so string calls on them do not fail before the first assignment.
     */
    public static String token = "";

    public static String babyId = "";

    public static String babyName = "";
    public static String babyImage = "";

    public static String lastError = "";

    /**
     * Created once at class load and never replaced in this class, so every caller shares the same
     * list instance; ArrayList does no locking of its own.
     */
    public static ArrayList<String> pendingUploads = new ArrayList<>();

    /**
     * Both feedback switches default to on.
     */
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;
    public static String lastMessage = "";
    /**
     * Debug mode defaults to off.
     */
    public static boolean isDebug = false;
    public static String lastWarning = "";

    /**
     * The LEVEL_ values are non-final despite their constant-style names, so any code can reassign
     * them; they start at 9, 10 and 11, just above the highest STATUS_ code, so the two sets do
     * not collide.
     */
    public static int LEVEL_LOW = 9;
    public static int LEVEL_MEDIUM = 10;
    /**
     * lastSyncTime and startTime both start at 0.
     */
    public static long lastSyncTime = 0;
    public static int LEVEL_HIGH = 11;
    /**
     * Starts at -1, a value outside any zero-based position, so an unset index can be told apart
     * from a real one.
     */
    public static int lastIndex = -1;
    /**
     * Recording flag, off until set.
     */
    public static boolean isRecording = false;
    /** Set when an evaluation has been finished and its split questions handled (FinishActivity). */
    public static boolean isEvaluationFinished = false;
    /**
     * isQuestionSplit starts false alongside isEvaluationFinished; this class has no reset logic
     * for either.
     */
    public static boolean isQuestionSplit = false;
    public static long startTime = 0;

    /**
     * Each DEFAULT_BABY_ string is hand-built JSON with a numeric type and a data object holding
     * baby_id as a string, age as a number, baby_img and baby_name; this first one escapes the
     * slashes in its image URL and omits the token, q_id and total keys the others carry, so a
     * parser reading it must tolerate missing keys.
     */
    public static String DEFAULT_BABY_K = "{" +
            "\"type\":2," +
            "\"data\":{" +
            "\"baby_id\":\"5084\"," +
            "\"age\":1701," +
            "\"baby_img\":\"http:\\/\\/images.epsilon.example\\/20160825.png\"," +
            "\"baby_name\":\"乐乐\"" +
            "}" +
            "}";

    /**
     * From here on, each record lists data before type and includes token and q_id as empty
     * strings and total as 0; key order does not matter to a standard JSON parser.
     */
    public static String DEFAULT_BABY_L = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1468\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"豆豆\"," +
            "\"q_id\":\"\"," +
            "\"age\":1073," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_M = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1288\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"宝宝062809\"," +
            "\"q_id\":\"\"," +
            "\"age\":4802," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_N = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1293\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"宝宝062812\"," +
            "\"q_id\":\"\"," +
            "\"age\":1089," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_O = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"146\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"果果\"," +
            "\"q_id\":\"\"," +
            "\"age\":4720," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_P = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1797\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"朵朵\"," +
            "\"q_id\":\"\"," +
            "\"age\":804," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_Q = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"41\"," +
            "\"baby_img\":\"http://images.epsilon.example/201703/14194432138562.jpg\"," +
            "\"baby_name\":\"王一鸣\"," +
            "\"q_id\":\"\"," +
            "\"age\":1840," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_R = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1480\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"刘小雨\"," +
            "\"q_id\":\"\"," +
            "\"age\":2046," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_S = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1783\"," +
            "\"baby_img\":\"http://images.epsilon.example/201702/21163131946440.jpg\"," +
            "\"baby_name\":\"贝贝\"," +
            "\"q_id\":\"\"," +
            "\"age\":957," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_T = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1481\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"孙可可\"," +
            "\"q_id\":\"\"," +
            "\"age\":2205," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_U = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1796\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"甜甜\"," +
            "\"q_id\":\"\"," +
            "\"age\":774," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_V = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"2190\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"圆圆\"," +
            "\"q_id\":\"\"," +
            "\"age\":2207," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_W = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1322\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"周子涵\"," +
            "\"q_id\":\"\"," +
            "\"age\":1415," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_X = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1477\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"天天\"," +
            "\"q_id\":\"\"," +
            "\"age\":1231," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_Y = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1408\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"赵明月\"," +
            "\"q_id\":\"\"," +
            "\"age\":4823," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    public static String DEFAULT_BABY_Z = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"1469\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"点点\"," +
            "\"q_id\":\"\"," +
            "\"age\":1019," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    /**
     * This record repeats the age value of DEFAULT_BABY_Y under a different baby_id, so age alone
     * does not identify a record.
     */
    public static String DEFAULT_BABY_AA = "{" +
            "\"data\":{" +
            "\"token\":\"\"," +
            "\"baby_id\":\"2959\"," +
            "\"baby_img\":\"http://web.beta.example/Public/qdHome/images/Baby_head.png\"," +
            "\"baby_name\":\"吴思远\"," +
            "\"q_id\":\"\"," +
            "\"age\":4823," +
            "\"total\":0" +
            "}," +
            "\"type\":2" +
            "}";

    /**
     * Like most fields here it is non-final, so the value below is only its starting value.
     */
    public static String authPrefix = "MAAAAAAAAA";
    /**
     * Login state starts false and sortMode starts at 0; neither has a setter, so callers write
     * them directly.
     */
    public static boolean isLoggedIn = false;
    public static int sortMode = 0;
    /**
     * Two data-type tags held as plain strings; any value compared against PRODUCT_DATA_TYPE must
     * use exactly the spelling given here.
     */
    public static String PRODUCT_DATA_TYPE = "PRDOATA";
    public static String DATA_TYPE = "DATA";
}
