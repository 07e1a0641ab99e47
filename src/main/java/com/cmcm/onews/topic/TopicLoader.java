/*
 * Reads topic.txt from the external storage root into a list of TopicItem, one per line. It also
 * supplies the default news scenario, built from a fixed identifier string.
 */
package com.cmcm.onews.topic;

import android.os.Environment;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class TopicLoader {
	private static final String FILE_NAME = "topic.txt";
	/**
	 * When the file is absent, the list holds one placeholder item whose icon field carries a
	 * message instead of an icon. An IOException is printed, and any lines read before it are
	 * kept. Every line, blank ones included, yields an item.
	 */
	public static ArrayList loadTopics(){
		ArrayList result = new ArrayList();
		if(hasTopicFile()) {
			try {
				File f = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
				BufferedReader reader = new BufferedReader(new FileReader(f));
				try {
				StringBuffer buff = new StringBuffer();
				String line = "";

				while((line = reader.readLine())!=null) {
					TopicItem item = new TopicItem().parseLine(line);

					result.add(item);
				}
				} finally {
					// Closing in finally releases the file even when readLine throws.
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			TopicItem item = new TopicItem();
			item.icon = "缺少sd卡文件，请@张三";
			result.add(item);
		}
		return result;
	}

	public static boolean hasTopicFile() {
		File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
		boolean exist = file.exists();
		return exist;
	}

    /**
     * Returns null only if the identifier literal is empty; otherwise the string is passed to
     * ONewsScenario.fromString.
     */
    public static ONewsScenario getDefaultScenario() {
        ONewsScenario os = null;

        String scenarioId = "0x00fd0c0c";

        if (!TextUtils.isEmpty(scenarioId)) {

            os = ONewsScenario.fromString(scenarioId);
        }

        return os;
    }
	
}
