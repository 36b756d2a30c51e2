// Maps the android.arch / support class references of pre-AndroidX class files to their AndroidX names,
// as Jetifier did in the original build. usage: java Jetify.java DIR FROM=TO [FROM=TO ...]
// (internal names, e.g. android/arch/lifecycle/=androidx/lifecycle/). Rewrites the constant pool's
// UTF-8 entries of every .class under DIR in place; other bytes are copied as they are.
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class Jetify {
    public static void main(String[] args) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) { String[] p = args[i].split("=", 2); map.put(p[0], p[1]); }
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(Paths.get(args[0]))) { s.filter(p -> p.toString().endsWith(".class")).forEach(files::add); }
        int changed = 0;
        for (Path f : files) if (rewrite(f, map)) changed++;
        System.out.println("jetify: " + changed + " of " + files.size() + " classes mapped under " + args[0]);
    }

    static boolean rewrite(Path f, Map<String, String> map) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(f)));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort(); out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte(); out.writeByte(tag);
            switch (tag) {
                case 1: {
                    String s = in.readUTF(), t = s;
                    for (Map.Entry<String, String> e : map.entrySet()) {
                        t = t.replace(e.getKey(), e.getValue()).replace(e.getKey().replace('/', '.'), e.getValue().replace('/', '.'));
                    }
                    changed |= !t.equals(s);
                    out.writeUTF(t);
                    break;
                }
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                default: throw new IOException(f + ": constant pool tag " + tag);
            }
        }
        in.transferTo(out);
        if (changed) Files.write(f, buf.toByteArray());
        return changed;
    }
}
