/*
 * Holds two lists of filter lines, content and district, read from text files in a config folder
 * under the classpath root. One eagerly created instance is shared. Its lists start empty and are
 * filled only when init() is called. Each load appends the file's lines to the list rather than
 * replacing its entries. A missing file or a read error leaves that list short and is only logged.
 */
package com.torvarex.haihe.common.xz;

import com.torvarex.haihe.common.utils.ConfigureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AliDataFilterManager {
    private static final Logger log = LogManager.getLogger(AliDataFilterManager.class);
    private static final AliDataFilterManager manager = new AliDataFilterManager();

    public static AliDataFilterManager getInstance() {
        return manager;
    }

    /**
     * Synchronized on the class so that two concurrent init calls do not append to the plain
     * ArrayLists at the same time.
     */
    public static synchronized void init() {
        getInstance().initFilter();
    }

    /**
     * The getters hand out these live lists themselves, so callers see every later load.
     */
    private final List<String> contentFilterStrList = new ArrayList<>();
    private final List<String> districtFilterStrList = new ArrayList<>();

    private AliDataFilterManager() {

    }

    /**
     * Returns each line in file order, blank lines included. A blank path or a missing file gives
     * an empty list. A failure partway through keeps the lines read so far, and no exception
     * reaches the caller.
     */
    private List<String> fileReader(String filePath) {
        List<String> list = new ArrayList<>(16);
        if (!StringUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                try (FileReader fileReader = new FileReader(file);
                     BufferedReader bufferedReader = new BufferedReader(fileReader)){
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        list.add(line);
                    }
                } catch (Exception e) {
                    log.error("fileReader error", e);
                }
            }
        }

        return list;
    }

    public List<String> getContentFilterStrList() {
        return contentFilterStrList;
    }

    public List<String> getDistrictFilterStrList() {
        return districtFilterStrList;
    }

    private void initContentFilter() {
        // Resolves to the classpath root path + separator + config + separator +
        // contentfilter.txt, for example /app/classes/ followed by /config/contentfilter.txt.
        contentFilterStrList.addAll(fileReader(ConfigureUtils.class.getResource("/").getPath() + File.separator+ "config"+File.separator + "contentfilter.txt"));
        log.info("loaded contentfilter.txt size=" + contentFilterStrList.size());
    }

    private void initDistrictfilter() {
        districtFilterStrList.addAll(fileReader(ConfigureUtils.class.getResource("/").getPath() + File.separator+ "config"+File.separator + "districtfilter.txt"));
        log.info("loaded districtfilter.txt size=" + districtFilterStrList.size());
    }

    /**
     * Content is loaded before district. Each reads its own file, so a missing content file does
     * not stop the district list from loading.
     */
    private void initFilter() {
        initContentFilter();
        initDistrictfilter();
    }



}
