/*
 * Creates, checks and persists a 62-character identifier in three stores: files on external
 * storage, a Settings.System entry and private SharedPreferences. UdidManager.load returns the
 * cached value or the first stored one whose signature checks out. Otherwise it calls regenerate,
 * which clears every store, builds a new value with generate and saves it to each. Store failures
 * are logged and skipped, so one working store is enough. load and regenerate both synchronize on
 * the manager, and the inner stores read its context.
 */
package m4399activation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * cache UDID to file or other place
 */
public class UdidUtils {
    /**
     * Folders under the external storage root that each get their own copy of the identifier file.
     */
    public static final String[] storageDirs = {".system_ext", ".system_process", "Download", "Music", "Video", "Picture"};

    /**
     * create UDID Management
     */
    public static UdidManager create(Context context) {
        return new UdidManager(context);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through unchecked; callers write throw
        // sneakyThrow(...) so the compiler sees the statement end, and no value is ever returned.
        throw (T) thrown;
    }

    public static class UdidManager {
        public String udid;
        /**
         * Their order is fixed once in the constructor by UdidStoreComparator, and load and
         * regenerate visit the stores in that order.
         */
        public List<UdidStore> stores = new LinkedList<UdidStore>();
        public Context context;

        public UdidManager(Context context) {
            // Keeping the application context means the manager does not hold an Activity alive.
            this.context = context.getApplicationContext();
            stores.add(new ExternalStorageUdidStore());
            stores.add(new SettingsUdidStore());
            stores.add(new SharedPrefsUdidStore());
            Collections.sort(stores, new UdidStoreComparator(this));
        }

        /**
         * Layout: 14 digits of local time as yyyyMMddHHmmss, 32 characters of a hash of a random
         * UUID, the characters "00", then a 14-character signature, giving 14 + 32 + 2 + 14 = 62,
         * the length load requires. The hash output must be at least 32 characters, or substring
         * throws.
         */
        public final String generate() throws IOException {
            String input;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                input = UUID.randomUUID().toString();
            } else {
                // strip whitespace from the kernel-generated uuid
                String uuidPath = "/proc/sys/kernel/random/uuid";
                input = ActivationHelper.Res.readFile(new File(uuidPath));
                // Below API level O the kernel's UUID file is read instead; this pattern strips
                // whitespace, including the trailing newline, so only the UUID text is hashed.
                Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                Matcher matcher = pattern.matcher(input);
                input = matcher.replaceAll("");
            }
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            String header = String.format(Locale.getDefault(), "%04d%02d%02d%02d%02d%02d", year, month, day, hour, minute, second);

            StringBuilder udid = new StringBuilder();
            udid.append(header);
            udid.append(ActivationHelper.Res.hash(input).substring(0, 32));
            // version '0'
            udid.append("00");
            // The second '0' sits at index 47, the version character load checks. The signature
            // hashes a fixed prefix plus the first 48 characters, so load can recompute it and
            // reject edited or cut values.
            udid.append(ActivationHelper.Res.hash("cn.m4399.uuid" + udid.toString()).substring(0, 14));
            return udid.toString();
        }

        /**
         * Without both external storage read and write permission the result is "" and nothing is
         * cached, so a call after permissions are granted starts over.
         */
        public synchronized String load() {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            boolean hasReadPerm = pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, pkg) == PackageManager.PERMISSION_GRANTED;
            boolean hasWritePerm = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, pkg) == PackageManager.PERMISSION_GRANTED;
            boolean hasStoragePerm = hasReadPerm && hasWritePerm;
            if (!hasStoragePerm) {
                return "";
            }

            // Once a value is cached, later calls return it without touching any store.
            if (TextUtils.isEmpty(udid)) {
                for (UdidStore store : stores) {
                    try {
                        String temp = store.load();
                        // A stored value is accepted only if it is 62 characters long, its last 14
                        // match the signature recomputed from the first 48, and its character at
                        // index 47 is '0' or '1'; anything else falls through to the next store.
                        if (TextUtils.isEmpty(temp) || temp.length() != 62) {
                            continue;
                        }
                        String cipher = temp.substring(0, 48);
                        String sign = temp.substring(48);
                        int ver = -1;
                        String digest = ActivationHelper.Res.hash("cn.m4399.uuid" + cipher);
                        if (sign.equals(digest.substring(0, 14))) {
                            if (temp.charAt(47) == '0') {
                                ver = 0;
                            } else if (temp.charAt(47) == '1') {
                                ver = 1;
                            }
                        }
                        if (ver != -1) {
                            udid = temp;
                            return udid;
                        }
                    } catch (Exception e) {
                        // A store that throws is logged and skipped like one holding an invalid
                        // value.
                        ActivationLog.error("get udid error:\n" + e);
                    }
                }

                // regenerate UUID
                udid = regenerate();
            }

            return udid;
        }

        /**
         * Clearing first means no store keeps an older value that a later load could pick over the
         * new one. Each save is tried on its own, and a store whose save fails stays empty.
         */
        public final synchronized String regenerate() {
            for (UdidStore store : stores) {
                try {
                    store.clear();
                } catch (Exception e) {
                    ActivationLog.error("reset udid error:\n" + e);
                }
            }

            // ret stays "" if generate throws; load then caches "", which its isEmpty check treats
            // as not loaded on the next call. A Throwable that is not an Exception is dropped
            // without a log entry.
            String ret = "";
            try {
                ret = generate();
                for (UdidStore store : stores) {
                    try {
                        store.save(ret);
                    } catch (Exception e) {
                        ActivationLog.error(e);
                    }
                }

            } catch (Exception e) {
                ActivationLog.error(e);
            } catch (Throwable e) {
            }
            return ret;
        }


        /**
         * One storage location; each subclass sets priority in its constructor.
         */
        public abstract class UdidStore implements Comparable<UdidStore> {
            public int priority = 0;

            public abstract void clear();

            public abstract String load();

            public abstract void save(String udid);

            /**
             * Orders higher priority first: compareTo on the 4-priority store with the 2-priority
             * one returns 2 - 4 = -2, so it sorts ahead.
             */
            @Override
            final public int compareTo(UdidStore target) {
                return target.priority - priority;
            }
        }

        /**
         * Priority 4. Writes the identifier to .sys_idx0 in each storageDirs folder and to
         * .cn.m4399.udid.txt at the storage root.
         */
        public class ExternalStorageUdidStore extends UdidStore {
            public ExternalStorageUdidStore() {
                priority = 4;
            }

            @Override
            public void clear() {
                File homeDir = Environment.getExternalStorageDirectory();
                String path = homeDir.getAbsolutePath();
                File dir = new File(path);
                // Without write access to the root nothing is deleted. File.delete reports failure
                // by returning false, so the catches below see only unchecked exceptions.
                if (!dir.canWrite()) {
                    return;
                }
                for (String dirName : storageDirs) {
                    File idDir = new File(dir, dirName);
                    if (idDir.exists() && idDir.isDirectory()) {
                        File targetFile = new File(idDir, ".sys_idx0");
                        try {
                            targetFile.delete();
                        } catch (Exception e) {
                            ActivationLog.debug(e.getMessage());
                        }
                    }
                }
                File target = new File(path, ".cn.m4399.udid.txt");
                try {
                    target.delete();
                } catch (Exception e) {
                    ActivationLog.debug(e.getMessage());
                }
            }

            /**
             * Returns the first readable .sys_idx0 in storageDirs order; a read error moves on to
             * the next folder, and "" means none was found. The root-level file is not read here.
             */
            @Override
            public String load() {
                File homeDir = Environment.getExternalStorageDirectory();
                String path = homeDir.getAbsolutePath();
                File dir = new File(path);
                for (String dirName : storageDirs) {
                    // read id
                    File idDir = new File(dir, dirName);
                    if (idDir.exists() && idDir.isDirectory()) {
                        File targetFile = new File(idDir, ".sys_idx0");
                        if (targetFile.canRead()) {
                            try {
                                return ActivationHelper.Res.readFile(targetFile);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                return "";
            }

            @Override
            public void save(String udid) {
                File homeDir = Environment.getExternalStorageDirectory();
                String path = homeDir.getAbsolutePath();
                File dir = new File(path);
                // Throwing through sneakyThrow lets regenerate log this store as failed. Failures
                // writing single files below are logged at debug level, which ActivationLog.log
                // drops, so they leave no trace.
                if (!dir.canWrite() || !dir.canRead()) {
                    throw sneakyThrow(new Exception("setExStorageUDID failed"));
                }
                for (String dirName : storageDirs) {
                    File idDir = new File(dir, dirName);
                    if (!idDir.exists()) {
                        // mkdir creates only this one level under the root; if it fails,
                        // isDirectory is false and that folder is skipped.
                        idDir.mkdir();
                    }
                    if (idDir.isDirectory()) {
                        File targetFile = new File(idDir, ".sys_idx0");
                        try {
                            ActivationHelper.Res.writeFile(targetFile, udid);
                        } catch (Exception e) {
                            ActivationLog.debug(e.getMessage());
                        }
                    }
                }
                File target = new File(path, ".cn.m4399.udid.txt");
                try {
                    ActivationHelper.Res.writeFile(target, udid);
                } catch (Exception e) {
                    ActivationLog.debug(e.getMessage());
                }
            }
        }

        /**
         * Priority 3. Keeps the identifier in Settings.System under a fixed key.
         */
        public class SettingsUdidStore extends UdidStore {
            public SettingsUdidStore() {
                priority = 3;
            }

            @Override
            public void clear() {
                // From API level M on, clear and save only log and return, leaving the entry as it
                // was; load still reads it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivationLog.error("the sdk version:(" + Build.VERSION.SDK_INT + ") must less then " + Build.VERSION_CODES.M);
                    return;
                }

                if (context == null) {
                    ActivationLog.error("mContext == null:\n" + Thread.getAllStackTraces());
                    return;
                }

                try {
                    Settings.System.putString(context.getContentResolver(), "cn.m4399.analytics", null);
                } catch (Exception e) {
                    ActivationLog.error("setting save id failed: " + e);
                }
            }

            @Override
            public String load() {
                if (context == null) {
                    ActivationLog.error("AppContext == null:\n" + Thread.getAllStackTraces());
                }
                String temp = "";
                try {
                    // An unset key gives null, which load's isEmpty check skips like an empty
                    // value.
                    temp = Settings.System.getString(context.getContentResolver(), "cn.m4399.analytics");
                    if (ActivationHelper.Res.isEmpty(temp)) {
                        ActivationLog.error("udid from setting is empty" + Thread.getAllStackTraces());
                    }
                } catch (Exception e) {
                    ActivationLog.debug(e.getMessage());
                }
                return temp;
            }

            @Override
            public void save(String udid) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivationLog.error("the sdk version:(" + Build.VERSION.SDK_INT + ") must less then " + Build.VERSION_CODES.M);
                    return;
                }
                if (context == null) {
                    ActivationLog.error("context == null:\n" + Thread.getAllStackTraces());
                    // Unlike clear, save reports failure by throwing, so regenerate logs this
                    // store as failed.
                    throw sneakyThrow(new Exception("setSettingUDID failed"));
                }
                try {
                    Settings.System.putString(context.getContentResolver(), "cn.m4399.analytics", udid);
                } catch (Exception e) {
                    ActivationLog.error("setting save id failed: " + e);
                    throw sneakyThrow(new Exception("setSettingUDID failed"));
                }
            }
        }

        /**
         * Priority 2. Stores the identifier under "udid_key" in an app-private preferences file.
         */
        public class SharedPrefsUdidStore extends UdidStore {
            public SharedPrefsUdidStore() {
                priority = 2;
            }

            @Override
            @SuppressLint("CommitPrefEdits")
            public void clear() {
                if (context == null) {
                    ActivationLog.error("context == null:\n" + Thread.getAllStackTraces());
                    return;
                }
                SharedPreferences preferences = context.getSharedPreferences("cn.m4399.analytics", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("udid_key");
                // commit writes synchronously and returns false on failure; for clear that is only
                // logged.
                if (!editor.commit()) {
                    ActivationLog.error("udid delete sharedpref commit failed\n" + Thread.getAllStackTraces());
                }
            }

            @Override
            public String load() {
                String ret = "";

                if (context == null) {
                    ActivationLog.error("context == null:\n" + Thread.getAllStackTraces());
                }

                SharedPreferences preferences = context.getSharedPreferences("cn.m4399.analytics", Context.MODE_PRIVATE);
                // A missing key yields the default "".
                ret = preferences.getString("udid_key", "");
                if (ActivationHelper.Res.isEmpty(ret)) {
                    ActivationLog.error("udid from shared preference is empty\n" + Thread.getAllStackTraces());
                }

                return ret;
            }

            @Override
            @SuppressLint("CommitPrefEdits")
            public void save(String udid) {
                if (context == null) {
                    ActivationLog.error("context == null:\n" + Thread.getAllStackTraces());
                    throw sneakyThrow(new Exception("shared preference failed"));
                }
                SharedPreferences preferences = context.getSharedPreferences("cn.m4399.analytics", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("udid_key", udid);
                // A failed commit becomes a thrown Exception, which regenerate catches and logs
                // for this store.
                if (!editor.commit()) {
                    ActivationLog.error("udid save to sharedpref commit failed\n" + Thread.getAllStackTraces());
                    throw sneakyThrow(new Exception("shared preference failed"));
                }
            }
        }
    }
}
