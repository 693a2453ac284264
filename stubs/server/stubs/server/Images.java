// Stand-in server for the app's remote hosts: the image service, answering solid PNGs.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class Images {
    static final String[] IMAGE_HOSTS = {"img1.example", "img3.example", "img4.example", "images.example"};
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Images() {}

    public static void routes(StubServer s) {
        // /api/image/get?h=..&w=..&url=.. on any host
        s.register("*", "/api/image/get", r -> png(size(r.query.get("w")), size(r.query.get("h"))));
        // any .png/.jpg path on the image hosts
        Handler file = r -> {
            String p = r.path.toLowerCase();
            return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") ? png(100, 100) : Reply.notFound();
        };
        for (String h : IMAGE_HOSTS) s.register(h, "/", file);
    }

    private static int size(String v) {
        try {
            return Math.max(1, Math.min(2000, Integer.parseInt(v.trim())));
        } catch (RuntimeException e) {
            return 100;
        }
    }

    /** A solid grey PNG of w x h. */
    public static Reply png(int w, int h) {
        byte[] b = CACHE.computeIfAbsent(w + "x" + h, k -> {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x9E9E9E));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        return Reply.bytes("image/png", b);
    }
}
