package work.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件读写
 */
public class FileUtil {
	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	/**
	 * Reads the whole file as UTF-8, dropping a leading BOM. Prints the error and returns "" when
	 * the file can't be read.
	 */
	public static String Read(String path) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			return text.startsWith("\uFEFF") ? text.substring(1) : text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the content as UTF-8 preceded by the BOM, replacing the file.
	 */
	public static void WriteWithBom(String path, String content) {
		byte[] data = content.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[BOM.length + data.length];
		System.arraycopy(BOM, 0, out, 0, BOM.length);
		System.arraycopy(data, 0, out, BOM.length, data.length);
		try {
			Files.write(Paths.get(path), out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
