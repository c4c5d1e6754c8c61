/*
 * Holds one app's usage figures, mostly in inherited fields, and turns them into a weighted risk
 * total, a flag status of 0 to 2, a ten-entry flag message and per-metric flags and levels.
 * evaluateFlagging is the full pass: it picks divisors by category and local_score, normalizes
 * foreground, crash, update, provider, notification and background figures, stores total, front
 * and back scores, and then calls computeLevelFlags. computeScores runs the same steps with only
 * the permission, storage, provider and notification terms. Battery, CPU and memory are kept as
 * running averages and data as a running sum, and scoring reads them back by passing 0.
 * update_frequency is set only inside evaluateFlagging or by its setter, so computeScores and
 * computeLevelFlags see the last value written there.
 */
package com.pelmelix.m2appinsight.sdk.vo.database;

import android.util.Log;

import java.util.Arrays;

public class ApplicationScoreVO extends ApplicationDataVO {
    /**
     * Divisors that turn raw figures into scores. Both scoring methods reassign all seven
     * foreground divisors on entry, so a category override from an earlier call never leaks into
     * the next one.
     */
    double memoryDivisor;
    double cpuDivisor;
    double batteryDivisor;
    double dataDivisor;
    double storageDivisor;
    int notificationDivisor;
    int permissionDivisor;
    //Back app
    double backDataDivisor;
    /**
     * Background divisors feed only evaluateFlagging's background scores. That method resets all
     * four on entry, while computeScores assigns two of them only inside some category branches
     * and never reads them.
     */
    double backMemoryDivisor;
    double backCpuDivisor;
    double backBatteryDivisor;
    public int tier;
    public int grade;
    public int bucket;
    public int phase;
    public int stage;
    public int band;
    public int ranking;
    public int sortOrder;
    public int priority;
    public int scoreRank;
    /**
     * A total of 35 or more gives flag status 2; totals from LOW_SCORE_LIMIT (5) up to just below
     * 35 give 1, and lower totals give 0.
     */
    private final int HIGH_SCORE_LIMIT = 35;
    private final int LOW_SCORE_LIMIT = 5;
    private final int MEDIUM_SCORE_LIMIT = 10;
    private final int ALT_SCORE_LIMIT = 7;
    private final int MIN_SCORE_LIMIT = 5;
    private final int FLAG_LIMIT = 2;
    /**
     * Over-limit flags for each metric, rewritten on every computeLevelFlags call whether the
     * metric is over or under its limit.
     */
    boolean batteryFlag = false;
    boolean memoryFlag = false;
    boolean dataFlag = false;
    boolean cpuFlag = false;
    boolean storageFlag = false;
    boolean permissionFlag = false;
    boolean crashFlag = false;
    boolean notificationFlag = false;
    boolean providerFlag = false;
    boolean updateFlag = false;

    /**
     * Weighted foreground and background sums written only by evaluateFlagging; computeScores
     * leaves them as they were.
     */
    double frontScore = 0;
    double backScore = 0;

    /**
     * Severity levels. computeLevelFlags changes a level only when its metric is over the limit: 0
     * or 1 becomes 1, and any other value, such as 2 from a setter, becomes 2. Under the limit the
     * level keeps its previous value.
     */
    public int batteryLevel = 0;
    public int cpuLevel = 0;
    public int dataLevel = 0;
    public int memoryLevel = 0;
    public int storageLevel = 0;
    public int providerLevel = 0;
    public int permissionLevel = 0;
    public int notificationLevel = 0;
    public int crashLevel = 0;
    public int updateLevel = 0;

    public void setCpuLevel(int cpuLevel) {
        this.cpuLevel = cpuLevel;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public double getBackScore() {
        return backScore;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    public double getFrontScore() {
        return frontScore;
    }

    public void setMemoryLevel(int memoryLevel) {
        this.memoryLevel = memoryLevel;
    }

    public void setStorageLevel(int storageLevel) {
        this.storageLevel = storageLevel;
    }

    public void setProviderLevel(int providerLevel) {
        this.providerLevel = providerLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void setNotificationLevel(int notificationLevel) {
        this.notificationLevel = notificationLevel;
    }

    public void setCrashLevel(int crashLevel) {
        this.crashLevel = crashLevel;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public ApplicationScoreVO() {
    }

    public void setTypeOfApp(int front) {
        typeOfApp = front;
    }

    /**
     * Adds the same amount to crash_count and total_crash_count. evaluateFlagging divides the
     * first by days since last_update and the second by days since install_date, and
     * computeLevelFlags compares only crash_count with its limit.
     */
    public void incrementCrashCount(int crash_count) {
        this.crash_count += crash_count;
        this.total_crash_count += crash_count;
    }

    public int getBatteryCount() {
        return battery_count;
    }

    public void setBattery(double battery) {
        this.battery = battery;
    }

    /**
     * Lighter scoring pass: sets divisors, scores only permissions, storage, analytic providers
     * and notifications, writes total_score and flag_status, then sets per-metric flags through
     * computeLevelFlags. It does not touch frontScore, backScore or update_frequency.
     */
    public void computeScores(float local_score) {
        // The base divisors do not involve local_score; only the category branches below scale by
        // it.
        memoryDivisor = 67500;
        cpuDivisor = 25.0;
        batteryDivisor = 1000;
        dataDivisor = 200000;
        storageDivisor = 0x4B00000L;
        permissionDivisor = 30;
        notificationDivisor = 6;
        // Category-specific divisors
        if (category >= 23 && category <= 28) {
            memoryDivisor = 209250.0 * local_score;
            batteryDivisor = 1500.0 * local_score;
            storageDivisor = (double) 0x4B00000L * local_score;
            cpuDivisor = 37.5 * local_score;
        }
        if (category == 7 || category == 8 || category == 29) {
            batteryDivisor = 1300.0 * local_score;
            dataDivisor = 1.6E07 * local_score;
            backDataDivisor = 160000.0 * local_score;
            backBatteryDivisor = 156.0 * local_score;
        }
        if (category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 ||
                category == 18) {
            batteryDivisor = 1300.0 * local_score;
            dataDivisor = 2000000.0 * local_score;
        }
        if (category == 17) {
            batteryDivisor = 1200.0 * local_score;
            dataDivisor = 2000000.0 * local_score;
            backDataDivisor = 20000.0 * local_score;
            backBatteryDivisor = 144.0 * local_score;
        }
        double[] score = new double[10];
        // The permission weight and permissionDivisor are both int, so the quotient is truncated
        // before widening: a weight of 59 gives 1, not about 1.97.
        score[0] = (getPermissionWeight() / permissionDivisor) * 1;
        score[1] = (getTotalStorageSize().longValue() / storageDivisor) * 1;
        // Slots 2 to 7 stay zero here, so crash, data, memory, CPU, battery and update figures add
        // nothing to this total even though their weights are still applied.
        score[2] = 0;
        score[3] = 0;
        score[4] = 0;
        score[5] = 0;
        score[6] = 0;
        score[7] = 0;
        double topScore = 0;
        for (double num : score) {
            if (num > topScore && num > 100.0) {
                topScore = num;
            }
        }
        // Counts comma-separated provider entries at half a point each; an empty string counts
        // zero. The list "a, b, c" splits into 3 parts and scores 1.5.
        score[8] = 0.5 * (analytic_providers.length() > 0 ? (analytic_providers.split(",").length) : 0);
        // notification_score is an int divided by an int divisor, so the result is whole: a score
        // of 13 over 6 gives 2.
        score[9] = (notification_score / notificationDivisor) * 1;
        double totalScore = 0;
        // The weights per slot are 2, 2, 10, 7, 5, 7, 7, 2, 2, 2, the same as in evaluateFlagging,
        // so both passes share one scale.
        totalScore += (score[0] * 2);
        totalScore += (score[1] * 2);
        totalScore += (score[2] * 10);
        totalScore += (score[3] * 7);
        totalScore += (score[4] * 5);
        totalScore += (score[5] * 7);
        totalScore += (score[6] * 7);
        totalScore += (score[7] * 2);
        totalScore += (score[8] * 2);
        totalScore += (score[9] * 2);
        setTotalScore(totalScore);

        //Set risk flag
        int flag = 0;
        // The first test uses >=, so a total of exactly 35 gives 2; a total of 20 gives 1 and 4.9
        // gives 0.
        if (totalScore >= HIGH_SCORE_LIMIT) {
            flag = 2;
        } else if (totalScore <= HIGH_SCORE_LIMIT && totalScore >= LOW_SCORE_LIMIT) {
            flag = 1;
        } else {
            flag = 0;
        }
        setFlagStatus(flag);
        // Only score[8] is read from the array, so it must hold at least nine entries.
        computeLevelFlags(score, local_score);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }


    public void setTotalStorageSize(Long totalStorageSize) {
        this.totalStorageSize = totalStorageSize;
    }

    public void setAppLabel(String app_label) {
        this.app_label = app_label;
    }

    public void setBatteryFlag(boolean batteryFlag) {
        this.batteryFlag = batteryFlag;
    }


    /**
     * Compares each raw figure with a limit scaled by local_score and by category, in a fixed
     * order, setting each flag and its level and building the flag message. Only score[8] comes
     * from the caller; everything else is read from fields, so the method can also run on its own
     * after the averages or update_frequency change.
     */
    public void computeLevelFlags(double[] score, float local_score) {
        // Every limit is linear in local_score: with local_score 1.5 the permission limit is 67.5
        // and the provider limit 6.
        double battery_limit = (1200 * local_score);
        double data_limit = (100000) * local_score;
        double memory_limit = (90000) * local_score;
        double cpu_limit = (60) * local_score;
        double storage_limit = (3.088576E08F) * local_score;
        double crash_limit = (2) * local_score;
        double permission_limit = (45) * local_score;
        double notification_limit = (7) * local_score;
        double update_limit = (1) * local_score;
        double provider_limit = (4) * local_score;
        //Based on the app category, the flag limits may vary
        if (category >= 23 && category <= 28) {
            // The base limits already include local_score, so only the category factor applies.
            // With local_score 2 the battery limit is 1200*2 = 2400, then 2400*1.5 = 3600. The
            // float cast drops precision before the multiply.
            battery_limit = (float) battery_limit * 1.5;
            memory_limit = (float) memory_limit * 3.1;
            cpu_limit = (float) cpu_limit * 1.5;
            storage_limit = (float) storage_limit * 1.0;
        }
        if (category == 7 || category == 8 || category == 29) {
            // With local_score 1 the data limit becomes 100000*80 = 8,000,000.
            data_limit = 80 * data_limit;
            battery_limit = (float) battery_limit * 1.3;
        }
        if (category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 ||
                category == 18) {
            battery_limit = (float) battery_limit * 1.3;
            data_limit = (float) data_limit * 10;
        }
        if (category == 17) {
            battery_limit = (float) battery_limit * 1.2;
            data_limit = (float) data_limit * 10;
        }

        // Holds ten 0/1 entries separated by commas, always in the order permission, storage,
        // crash, data, memory, CPU, battery, update, provider, notification. The last entry has no
        // trailing comma, giving for example "1,0,0,1,0,0,0,0,0,1".
        String flags = "";

        // This comparison is strict, as are all the others except the provider check, so a figure
        // exactly at its limit does not set the flag.
        if (permission_weight > permission_limit) {
            flags += (1) + ",";
            setPermissionFlag(true);
            if (permissionLevel == 0 || permissionLevel == 1) permissionLevel = 1;
            else permissionLevel = 2;
        } else {
            flags += (0) + ",";
            setPermissionFlag(false);
        }

        if (totalStorageSize > storage_limit) {
            flags += (1) + ",";
            setStorageFlag(true);
            if (storageLevel == 0 || storageLevel == 1) storageLevel = 1;
            else storageLevel = 2;

        } else {
            flags += (0) + ",";
            setStorageFlag(false);
        }

        if (crash_count > crash_limit) {
            flags += (1) + ",";
            setCrashFlag(true);
            if (crashLevel == 0 || crashLevel == 1) crashLevel = 1;
            else crashLevel = 2;

        } else {
            flags += (0) + ",";
            setCrashFlag(false);
        }

        // Passing 0 reads the stored total without adding to it; the CPU and battery reads below
        // work the same way.
        if (accumulateData(0) > data_limit) {
            flags += (1) + ",";
            setDataFlag(true);
            if (dataLevel == 0 || dataLevel == 1) dataLevel = 1;
            else dataLevel = 2;

        } else {
            flags += (0) + ",";
            setDataFlag(false);
        }

        // memory is read directly; it is the same value updateMemoryAverage(0) returns.
        if (memory > memory_limit) {
            flags += (1) + ",";
            setMemoryFlag(true);
            if (memoryLevel == 0 || memoryLevel == 1) memoryLevel = 1;
            else memoryLevel = 2;
        } else {
            flags += (0) + ",";
            setMemoryFlag(false);
        }


        if (updateCpuAverage(0) > cpu_limit) {
            flags += (1) + ",";
            setCpuFlag(true);
            if (cpuLevel == 0 || cpuLevel == 1) cpuLevel = 1;
            else cpuLevel = 2;
        } else {
            flags += (0) + ",";
            setCpuFlag(false);
        }

        if (updateBatteryAverage(0) > battery_limit) {
            flags += (1) + ",";
            setBatteryFlag(true);
            if (batteryLevel == 0 || batteryLevel == 1) batteryLevel = 1;
            else batteryLevel = 2;

        } else {
            flags += (0) + ",";
            setBatteryFlag(false);
        }

        // update_frequency is updates per 30 days as set by evaluateFlagging, or 2 or 0 for apps
        // installed 30 days or less. With local_score 1, any frequency above 1 sets the flag.
        if (update_frequency > update_limit) {
            flags += (1) + ",";
            setUpdateFlag(true);
            if (updateLevel == 0 || updateLevel == 1) updateLevel = 1;
            else updateLevel = 2;
        } else {
            flags += (0) + ",";
            setUpdateFlag(false);
        }

        // score[8] times 2 is the provider count, and this test uses >=, so with local_score 1
        // four providers set the flag while three do not.
        if ((score[8] * 2) >= provider_limit) {
            flags += (1) + ",";
            setProviderFlag(true);
            if (providerLevel == 0 || providerLevel == 1) providerLevel = 1;
            else providerLevel = 2;
        } else {
            flags += (0) + ",";
            setProviderFlag(false);
        }

        if (notification_score > notification_limit) {
            flags += (1);
            setNotificationFlag(true);
            if (notificationLevel == 0 || notificationLevel == 1) notificationLevel = 1;
            else notificationLevel = 2;
        } else {
            flags += (0);
            setNotificationFlag(false);
        }

        setFlagMessage(flags);
    }

    /**
     * Permissions are kept as one space-separated string. An empty or "No_Permissions" value is
     * replaced by the first new entry. A name is added unless the same whole name is already
     * stored.
     */
    public void addPermissions(String[] perm) {
        // The stored string is split again for each incoming name, so a name repeated inside perm
        // is stored once, and only whole names match.
        for (String string : perm) {
            if (!Arrays.asList(permissions.split(" ")).contains(string)) {
                if (permissions.equals("") || permissions.equals("No_Permissions")) permissions = string;
                else permissions = (permissions + ' ' + string);
            }
        }
    }


    /**
     * Full scoring pass. Computes ten foreground and four background scores from the stored
     * figures and from processInfo's process count. It then saves the total, front and back scores
     * and the new flag status, refreshes the per-metric flags, and returns true only when the
     * status has just risen to 2 from a lower value.
     */
    public boolean evaluateFlagging(ProcessInfo processInfo, float local_score) {
        boolean flagScoreIncreased = false;
        memoryDivisor = 67500;
        cpuDivisor = 25.0;
        batteryDivisor = 1000;
        dataDivisor = 200000;
        storageDivisor = 0x4B00000L;

        permissionDivisor = 30;
        notificationDivisor = 6;
        // The background bases are reset here on each call, so a category 17 override from a
        // previous run does not carry over to a later category.
        backDataDivisor = 2 * 1000;
        backMemoryDivisor = 25000;
        backCpuDivisor = 10.0;
        backBatteryDivisor = 1 * 120;
        // Category-specific divisors
        if (category >= 23 && category <= 28) {
            memoryDivisor = 209250.0 * local_score;
            batteryDivisor = 1500.0 * local_score;
            storageDivisor = (double) 0x4B00000L * local_score;
            cpuDivisor = 37.5 * local_score;
            Log.d("FLAGGING_ISSUE", "MEMORY_THRESHOLD = " + memoryDivisor);
        }
        if (category == 7 || category == 8 || category == 29) {
            batteryDivisor = 1300.0 * local_score;
            dataDivisor = 1.6E07 * local_score;

            backDataDivisor = 160000.0 * local_score;
            backBatteryDivisor = 156.0 * local_score;
        }
        if (category == 1 || category == 5 || category == 9 || category == 10 || category == 11 || category == 14 ||
                category == 18) {
            batteryDivisor = 1300.0 * local_score;
            dataDivisor = 2000000.0 * local_score;
        }
        if (category == 17) {
            batteryDivisor = 1200.0 * local_score;
            dataDivisor = 2000000.0 * local_score;

            backDataDivisor = 20000.0 * local_score;
            backBatteryDivisor = 144.0 * local_score;
        }

        // Read before setFlagStatus runs below, because the return value compares the old and new
        // status.
        int oldFlagStatus = getFlagStatus();
        double[] score = new double[10];
        // This local array hides the backScore field; the field is written later through
        // setBackScore with the weighted background sum.
        double[] backScore = new double[4];

        // Integer division, as in computeScores, so the permission term moves in whole steps.
        score[0] = (permission_weight / permissionDivisor) * 1;

        score[1] = (totalStorageSize / storageDivisor) * 1;
        double days_installed = (System.currentTimeMillis() - install_date) / (24 * 60 * 60 * 1000);
        double days_updated = (System.currentTimeMillis() - last_update) / (24 * 60 * 60 * 1000);
        // A zero day count is replaced by 1 so that the crash and update divisions below never
        // divide by zero.
        days_installed = (days_installed == 0) ? 1 : days_installed;
        days_updated = (days_updated == 0) ? 1 : days_updated;

        double crash_average = 0;
        // Recent crashes weigh 0.8 per day since the last update, and lifetime crashes 0.16 per
        // day since install. With crash_count 4 over 2 days and a total of 10 over 5 days, the
        // average is 1.6 + 0.32 = 1.92, worth 19.2 in the total.
        crash_average += crash_count / (days_updated) * 0.8;
        crash_average += 0.8 * (total_crash_count / (days_installed) * 0.2);
        score[2] = crash_average;

        score[3] = (accumulateData(0) / dataDivisor) * 1;

        int number_of_processes = processInfo.getProcessCount();
        // Half the memory average over the category divisor plus half over the process count. A
        // process count of 0 makes the second term Infinity, or NaN when memory is also 0, and
        // that carries into the total.
        score[4] = (updateMemoryAverage(0) / memoryDivisor) * 0.5 + (updateMemoryAverage(0) / number_of_processes) * 0.5;
        score[5] = ((updateCpuAverage(0) / cpuDivisor) * 1);
        score[6] = ((updateBatteryAverage(0) / batteryDivisor) * 1);

        //Update check weight
        score[7] = 0;
        // Past 30 days the score rises when updates come more often than every 60 days: 90 days
        // with 3 updates gives an interval of 30, score[7] = 0.5 * 5 * 0.75 = 1.875 and a
        // frequency of 30/30 = 1. With 0 updates the interval is Infinity, so score[7] stays 0 and
        // the frequency becomes 0.
        if (days_installed > 30) { //Number of days installed
            double interval = (days_installed / total_updates);
            if (interval < 60) score[7] = ((60 - interval) / 60) * 5 * 0.75;
            interval = interval == 0 ? 30 : interval;
            setUpdateFrequency(1 / (interval / 30));
        } else {
            // Within the first 30 days each update adds 2.81, so 2 updates give 5.62, or 11.24
            // after the weight of 2.
            score[7] = 2.81 * total_updates;
            if (getTotalUpdates() >= 2) setUpdateFrequency(2);
            else setUpdateFrequency(0);
        }

        score[8] = (0.5 * (analytic_providers.length() > 0 ? (analytic_providers.split(",").length) : 0));
        score[9] = (notification_score / notificationDivisor) * 1;

        double topScore = 0;
        for (double num : score) {
            if (num > topScore && num > 100.0) {
                topScore = num;
            }
        }

        // Background figures come straight from fields, not from running averages. The memory term
        // splits like the foreground one, half over its divisor and half over the process count.
        backScore[0] = (back_data / backDataDivisor) * 1;
        backScore[1] = (back_memory / backMemoryDivisor) * 0.5 + (back_memory / number_of_processes) * 0.5;
        backScore[2] = (back_cpu / backCpuDivisor) * 1;
        backScore[3] = (back_battery / backBatteryDivisor) * 1;

        double totalScore = 0;
        totalScore += score[0] * 2;
        totalScore += score[1] * 2;
        totalScore += score[2] * 10;
        totalScore += score[3] * 7;
        totalScore += score[4] * 5;
        totalScore += score[5] * 7;
        totalScore += score[6] * 7;
        totalScore += score[7] * 2;
        totalScore += score[8] * 2;
        totalScore += score[9] * 2;

        // frontTotal repeats only the data, memory, CPU and battery terms with their weights; it
        // is a separate figure and is not added to totalScore again.
        double frontTotal = 0;
        frontTotal += score[3] * 7;
        frontTotal += score[4] * 5;
        frontTotal += score[5] * 7;
        frontTotal += score[6] * 7;

        double backgroundTotal = 0;
        backgroundTotal += backScore[0] * 7;
        backgroundTotal += backScore[1] * 5;
        backgroundTotal += backScore[2] * 7;
        backgroundTotal += backScore[3] * 7;

        // Background usage is added on top of the ten foreground terms, so only evaluateFlagging's
        // total includes it.
        totalScore += backgroundTotal;

        setTotalScore(totalScore);
        setFrontScore(frontTotal);
        setBackScore(backgroundTotal);

        //Set risk flag
        int flag = 0;
        if (totalScore >= HIGH_SCORE_LIMIT) {
            flag = 2;
        } else if (totalScore <= HIGH_SCORE_LIMIT && totalScore >= LOW_SCORE_LIMIT) {
            flag = 1;
        } else {
            flag = 0;
        }
        setFlagStatus(flag);

        computeLevelFlags(score, local_score);
        // Staying at 2 returns false, so callers see true once per rise into the high band.
        if (flag == 2 && oldFlagStatus < 2) {
            flagScoreIncreased = true;
        }
        return flagScoreIncreased;
    }

    public int getCpuCount() {
        return cpu_count;
    }


    public void setCpu(double cpu) {
        this.cpu = cpu;
    }


    public void setUid(int uid) {
        this.uid = uid;
    }


    public void setTotalTime(long total_time) {
        this.total_time = total_time;
    }


    public void setInstallDate(Long install_date) {
        this.install_date = install_date;
    }


    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }


    public void setMemoryFlag(boolean memoryFlag) {
        this.memoryFlag = memoryFlag;
    }

    public int getMemoryCount() {
        return memory_count;
    }


    public void setMemory(double memory) {
        this.memory = memory;
    }


    public void setTotalUpdates(int total_updates) {
        this.total_updates = total_updates;
    }


    public void setFrontRuntime(long front_runtime) {
        this.front_runtime = front_runtime;
    }


    public void setLastUpdate(Long last_update) {
        this.last_update = last_update;
    }


    public void setFlagMessage(String flag_message) {
        this.flag_message = flag_message;
    }


    public void setDataFlag(boolean dataFlag) {
        this.dataFlag = dataFlag;
    }

    public int getDataCount() {
        return data_count;
    }


    public void setData(double data) {
        this.data = data;
    }


    public void setCrashCount(int crash_count) {
        this.crash_count = crash_count;
    }


    public void setLastCrashDate(Long last_crash_date) {
        this.last_crash_date = last_crash_date;
    }


    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }


    public void setCpuFlag(boolean cpuFlag) {
        this.cpuFlag = cpuFlag;
    }

    public double getTotalScore() {
        return total_score;
    }


    public void setTotalScore(double total_score) {
        this.total_score = total_score;
    }


    public void setTotalCrashCount(int total_crash_count) {
        this.total_crash_count = total_crash_count;
    }


    public void setAnalyticProviders(String analytic_providers) {
        this.analytic_providers = analytic_providers;
    }


    public void setStorageFlag(boolean storageFlag) {
        this.storageFlag = storageFlag;
    }


    public int getPermissionWeight() {
        return permission_weight;
    }


    public void setBackBattery(double back_battery) {
        this.back_battery = back_battery;
    }


    public void setExclude(int exclude) {
        this.exclude = exclude;
    }

    /**
     * Splits on ", " and skips any name that already appears anywhere in the list as a substring,
     * so a name contained in a longer stored name is not added. An empty or single-space list is
     * replaced by the first new name; later names are joined with ", ".
     */
    public void addAnalyticProviders(String ads) {
        String[] names = ads.split(", ");
        for (String string : names) {
            if (!analytic_providers.contains(string)) {
                if (analytic_providers.equals("") || analytic_providers.equals(" "))
                    analytic_providers = string;
                else analytic_providers += ", " + string;
            }
        }
    }


    public void setPermissionFlag(boolean permissionFlag) {
        this.permissionFlag = permissionFlag;
    }


    public int getNotificationScore() {
        return notification_score;
    }




    public void setBackCpu(double back_cpu) {
        this.back_cpu = back_cpu;
    }


    public void setFlagStatus(int flag_status) {
        this.flag_status = flag_status;
    }


    public void setVersionName(String version_name) {
        this.version_name = version_name;
    }


    public void setCrashFlag(boolean crashFlag) {
        this.crashFlag = crashFlag;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }


    public void setBackMemory(double back_memory) {
        this.back_memory = back_memory;
    }


    public void setBatteryCount(int battery_count) {
        this.battery_count = battery_count;
    }

    public void setPackageNameList(String packageNameList) {
        this.packageNameList = packageNameList;
    }

    public void setNotificationFlag(boolean notificationFlag) {
        this.notificationFlag = notificationFlag;
    }


    public int getCpuLevel() {
        return cpuLevel;
    }


    public void setBackData(double back_data) {
        this.back_data = back_data;
    }


    public void setCpuCount(int cpu_count) {
        this.cpu_count = cpu_count;
    }

    /**
     * Uses the same substring test as the provider list, with plain commas and no spaces between
     * entries; the whole argument is checked and appended as one piece.
     */
    public void addPackageName(String packageNameList) {
        if (this.packageNameList.equals("")) this.packageNameList = packageNameList;
        else if (!this.packageNameList.contains(packageNameList))
            this.packageNameList += "," + packageNameList;
    }


    public void setProviderFlag(boolean providerFlag) {
        this.providerFlag = providerFlag;
    }


    public int getDataLevel() {
        return dataLevel;
    }


    public void setUpdateFrequency(double update_frequency) {
        this.update_frequency = update_frequency;
    }


    public void setMemoryCount(int memory_count) {
        this.memory_count = memory_count;
    }

    public void setAppLabelList(String appLabelList) {
        this.appLabelList = appLabelList;
    }


    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }


    public int getMemoryLevel() {
        return memoryLevel;
    }


    public void setCodeSize(double code_size) {
        this.code_size = code_size;
    }


    public void setDataCount(int data_count) {
        this.data_count = data_count;
    }

    /**
     * Appends without any duplicate check, so the same label can appear more than once.
     */
    public void addAppLabel(String appLabel) {
        if (this.appLabelList.equals("")) this.appLabelList = appLabel;
        else this.appLabelList += "," + appLabel;
    }


    public int getStorageLevel() {
        return storageLevel;
    }


    public void setDataSize(double data_size) {
        this.data_size = data_size;
    }


    public void setPermissionWeight(int permission_weight) {
        this.permission_weight = permission_weight;
    }


    public int getProviderLevel() {
        return providerLevel;
    }


    public void setCacheSize(double cache_size) {
        this.cache_size = cache_size;
    }


    public void setNotificationScore(int notification_score) {
        this.notification_score = notification_score;
    }


    public int getPermissionLevel() {
        return permissionLevel;
    }


    public void setOtherSize(double other_size) {
        this.other_size = other_size;
    }


    public void setCategory(int category) {
        this.category = category;
    }


    public int getNotificationLevel() {
        return notificationLevel;
    }


    public void setBackScore(double backScore) {
        this.backScore = backScore;
    }


    public void setM2Category(int m2_category) {
        this.m2_category = m2_category;
    }


    public int getCrashLevel() {
        return crashLevel;
    }


    public void setFrontScore(double frontScore) {
        this.frontScore = frontScore;
    }

    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    // Returns the running battery average; a positive value is folded into it first
    public double updateBatteryAverage(double base) {
        // Zero is a read. A positive sample updates the mean over battery_count samples, and the
        // first sample replaces the old value. With battery 10 over 2 samples, adding 16 gives (20
        // + 16) / 3 = 12 and a count of 3. A negative sample returns -1 and changes nothing.
        if (base == 0) return battery;
        else if (base > 0) {
            if (battery_count <= 0)
                battery = base;
            else
                battery = (battery * (battery_count) + (base / 1)) / (battery_count + 1);
            battery_count += 1;
            return battery;
        } else
            return -1;
    }
    public int getUpdateLevel() {
        return updateLevel;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Same scheme as updateBatteryAverage, over cpu and cpu_count: cpu 50 over 1 sample plus a
     * sample of 70 gives 60.
     */
    public double updateCpuAverage(double base) {
        if (base == 0) return cpu;
        else if (base > 0) {
            if (cpu_count <= 0)
                cpu = base;
            else
                cpu = (cpu * (cpu_count) + (base / 1)) / (cpu_count + 1);
            cpu_count += 1;
            return cpu;
        } else
            return -1;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isBatteryFlag() {
        return batteryFlag;
    }
    /**
     * Same scheme over memory and memory_count; computeLevelFlags reads the memory field directly,
     * which matches a call with 0.
     */
    public double updateMemoryAverage(double base) {
        if (base == 0) return memory;
        else if (base > 0) {
            if (memory_count <= 0)
                memory = base;
            else
                memory = (memory * (memory_count) + (base / 1)) / (memory_count + 1);
            memory_count += 1;
            return memory;
        } else
            return -1;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public boolean isMemoryFlag() {
        return memoryFlag;
    }
    /**
     * A plain running sum, not an average: positive values are added, 0 reads the total, and
     * negatives return -1 without changing it.
     */
    public double accumulateData(double base) {
        if (base == 0) return data;
        else if (base > 0) {
            data += base;
            return data;
        } else
            return -1;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public boolean isDataFlag() {
        return dataFlag;
    }
    /**
     * Overwrites the total with any value, including zero or a negative, both of which
     * accumulateData would not add.
     */
    public void resetData(double base) {
        data = base;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isCpuFlag() {
        return cpuFlag;
    }


    public void setBucket(int bucket) {
        this.bucket = bucket;
    }

    public boolean isStorageFlag() {
        return storageFlag;
    }


    public void setPhase(int phase) {
        this.phase = phase;
    }

    public boolean isPermissionFlag() {
        return permissionFlag;
    }


    public void setStage(int stage) {
        this.stage = stage;
    }

    public boolean isCrashFlag() {
        return crashFlag;
    }


    public void setBand(int band) {
        this.band = band;
    }

    public boolean isNotificationFlag() {
        return notificationFlag;
    }


    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public boolean isProviderFlag() {
        return providerFlag;
    }
}
