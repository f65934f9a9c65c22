// Stand-in for the indoor-map SDK: the reader of the map data file (the real SDK reads its own
// binary map format; this stand-in reads a plain text file, see the format below).
package com.fengmap.android.map;

import com.fengmap.android.exception.FMObjectException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The content of a plain map data file (UTF-8, one record a line, fields split by commas, lines
 * starting with # and blank lines ignored):
 * <pre>
 * map,&lt;mapId&gt;,&lt;name&gt;,&lt;minX&gt;,&lt;minY&gt;,&lt;maxX&gt;,&lt;maxY&gt;
 * group,&lt;groupId&gt;,&lt;floor name&gt;
 * model,&lt;fid&gt;,&lt;name&gt;,&lt;groupId&gt;,&lt;x&gt;,&lt;y&gt;,&lt;type&gt;
 * facility,&lt;fid&gt;,&lt;name&gt;,&lt;groupId&gt;,&lt;x&gt;,&lt;y&gt;,&lt;type&gt;,&lt;link&gt;
 * </pre>
 * Groups are floors, listed from the lowest up; a larger group id is a higher floor. Models are the
 * things a person searches for (parking spaces named by number, shops); x/y is the model's centre.
 * Facilities are lifts and stairs: facilities with the same link on different floors are one shaft,
 * which is how a route changes floor.
 */
public class FMMapData {

    /** A model or facility line. link is null for models. */
    public static class Item {
        public String fid;
        public String name;
        public int groupId;
        public double x;
        public double y;
        public String type;
        public String link;
    }

    public String mapId;
    public String name;
    public double minX, minY, maxX, maxY;
    /** groupId to floor name, in file order. */
    public LinkedHashMap<Integer, String> groups = new LinkedHashMap<Integer, String>();
    public ArrayList<Item> models = new ArrayList<Item>();
    public ArrayList<Item> facilities = new ArrayList<Item>();

    /**
     * Reads the map data file at path.
     *
     * @throws FileNotFoundException the file does not exist
     * @throws FMObjectException     a line cannot be read, or the map line is missing
     */
    public static FMMapData load(String path) throws FileNotFoundException, FMObjectException {
        FMMapData data = new FMMapData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(path)), java.nio.charset.Charset.forName("UTF-8")));
        int lineNo = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                String[] f = line.split(",", -1);
                for (int i = 0; i < f.length; i++)
                    f[i] = f[i].trim();
                if ("map".equals(f[0]) && f.length == 7) {
                    data.mapId = f[1];
                    data.name = f[2];
                    data.minX = Double.parseDouble(f[3]);
                    data.minY = Double.parseDouble(f[4]);
                    data.maxX = Double.parseDouble(f[5]);
                    data.maxY = Double.parseDouble(f[6]);
                } else if ("group".equals(f[0]) && f.length == 3) {
                    data.groups.put(Integer.parseInt(f[1]), f[2]);
                } else if ("model".equals(f[0]) && f.length == 7) {
                    data.models.add(item(f));
                } else if ("facility".equals(f[0]) && f.length == 8) {
                    Item item = item(f);
                    item.link = f[7];
                    data.facilities.add(item);
                } else {
                    throw new FMObjectException(path + ":" + lineNo + ": cannot read \"" + line + "\"");
                }
            }
        } catch (NumberFormatException e) {
            throw new FMObjectException(path + ":" + lineNo + ": " + e.getMessage());
        } catch (IOException e) {
            throw new FMObjectException(path + ": " + e.getMessage());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        if (data.mapId == null)
            throw new FMObjectException(path + ": no map line");
        return data;
    }

    private static Item item(String[] f) {
        Item item = new Item();
        item.fid = f[1];
        item.name = f[2];
        item.groupId = Integer.parseInt(f[3]);
        item.x = Double.parseDouble(f[4]);
        item.y = Double.parseDouble(f[5]);
        item.type = f[6];
        return item;
    }

    /** True when (x, y) lies inside the map bounds. */
    public boolean contains(double x, double y) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }
}
