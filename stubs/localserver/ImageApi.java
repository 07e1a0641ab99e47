package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the image hosts of the news (img.news.example: article pictures, channel icons,
 * publisher logos). Any path ending in an image name (.png, .jpg, .jpeg, .gif, .webp) that no
 * other part of the server serves is answered with a PNG made on the spot: one colour taken from
 * the path, so every picture has its own and the same path always gives the same one; 64x48
 * pixels, or the size a name like "cover_640_360.jpg" gives (at most 1024 a side). Other paths
 * are not found.
 */
public class ImageApi {
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern SIZE = Pattern.compile(".*_(\\d{1,4})_(\\d{1,4})\\.[a-zA-Z]+$");

    public static void register(LocalServer server) {
        server.route("/", new LocalServer.Endpoint() {
            @Override
            public LocalServer.Reply handle(LocalServer.Call call) throws Exception {
                if (!IMAGE.matcher(call.path).matches()) {
                    return null;
                }
                int width = 64;
                int height = 48;
                Matcher size = SIZE.matcher(call.path);
                if (size.matches()) {
                    width = Math.max(1, Math.min(1024, Integer.parseInt(size.group(1))));
                    height = Math.max(1, Math.min(1024, Integer.parseInt(size.group(2))));
                }
                return new LocalServer.Reply(200, "image/png", png(width, height, colorOf(call.path)));
            }
        });
    }

    /** An RGB colour from the path, kept in the middle range so it is neither black nor white. */
    public static int colorOf(String path) {
        int hash = path.hashCode();
        int r = 64 + ((hash >>> 16) & 0x7f);
        int g = 64 + ((hash >>> 8) & 0x7f);
        int b = 64 + (hash & 0x7f);
        return (r << 16) | (g << 8) | b;
    }

    /** A PNG of one colour: 8-bit RGB, no filter on any row. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        for (int y = 0; y < height; y++) {
            deflate.write(row);
        }
        deflate.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.writeByte(8);
        ihdr.writeByte(2);
        ihdr.writeByte(0);
        ihdr.writeByte(0);
        ihdr.writeByte(0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
