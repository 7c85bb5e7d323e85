package work.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件读写
 */
public class FileUtil {
	/** The byte-order mark, EF BB BF once encoded as UTF-8. */
	private static final String BOM = "\uFEFF";

	/**
	 * Reads the whole file as UTF-8, dropping a leading BOM. Prints the error and returns "" when
	 * the file can't be read.
	 */
	public static String Read(String path) {
		try {
			String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
			return text.startsWith(BOM) ? text.substring(1) : text;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Writes the content as UTF-8 preceded by the BOM, replacing the file.
	 */
	public static void WriteWithBom(String path, String content) {
		try {
			Files.write(Paths.get(path), (BOM + content).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
