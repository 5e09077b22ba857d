/*
 * Runs MasTest end to end and checks the result workbook it writes. One child process serves a
 * local application on a free port, and `port` and `server` hold it for all tests. Each test goes
 * through `run`, which writes a key/value input workbook into a temporary folder and points
 * `user.dir` there. It then calls `MasTest.main` and reduces each result row to its first and
 * third cells.
 */
package melvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs MasTest as its user does, from a working folder holding FDS_MAS_Input.xlsx, against the
// stand-in application in stubs/, and reads back the result workbook it writes.
class MasTestTest {

	static int port;
	static Process server;

	@BeforeAll
	static void startStandIn() throws Exception {
		// Port 0 makes the OS choose a free port. The socket closes at once so the server process
		// can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Launches the same JVM that runs the tests, falling back to `java` on the PATH.
		String java = ProcessHandle.current().info().command().orElse("java");
		server = new ProcessBuilder(java, "stubs/AppServer.java", "" + port).inheritIO().start();
		// Polls up to 100 times, 200 ms apart (about 20 seconds). If no connection ever succeeds,
		// it returns quietly and the tests run anyway.
		for (int tries = 0; tries < 100; tries++) {
			try (Socket answered = new Socket("localhost", port)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
	}

	@AfterAll
	static void stopStandIn() {
		server.destroy();
	}

	@Test
	void everyStepPasses(@TempDir Path folder) throws Exception {
		// Each row is cell 0 and cell 2 joined by a space, so the header reads "Steps Pass/Fail".
		assertEquals(List.of("Steps Pass/Fail", "1 pass", "2 pass", "3 pass", "4 pass", "5 pass", "6 pass", "7 pass", "8 pass"),
				run(folder, "secret", "stubs"));
	}

	@Test
	void failedSignInKeepsTheRowsSoFar(@TempDir Path folder) throws Exception {
		// An empty password leaves only step 1 in the sheet.
		assertEquals(List.of("Steps Pass/Fail", "1 pass"), run(folder, "", "stubs"));
	}

	@Test
	void missingExtensionEndsWithTheHeaderOnly(@TempDir Path folder) throws Exception {
		assertEquals(List.of("Steps Pass/Fail"), run(folder, "secret", "nowhere"));
	}

	static List<String> run(Path folder, String password, String extensionFolder) throws Exception {
		String stubs = Path.of("stubs").toAbsolutePath().toString();
		// Each pair becomes one row, with the key in column 0 and the value in column 1, both
		// stored as text cells.
		String[][] settings = { { "result_file_path", folder.toString() }, { "chrome_driver_path", stubs },
				{ "symantec_path", Path.of(extensionFolder).toAbsolutePath().toString() },
				{ "login_URL", "http://localhost:" + port + "/login.html" }, { "enterprise_id", "tester" }, { "password", password },
				{ "long_sleep_time", "01000" }, { "medium_sleep_time", "0300" }, { "small_sleep_time", "0100" } };
		try (XSSFWorkbook input = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(folder.resolve("FDS_MAS_Input.xlsx").toFile())) {
			XSSFSheet sheet = input.createSheet();
			for (int i = 0; i < settings.length; i++) {
				XSSFRow row = sheet.createRow(i);
				row.createCell(0).setCellValue(settings[i][0]);
				row.createCell(1).setCellValue(settings[i][1]);
			}
			input.write(out);
		}
		String workingFolder = System.getProperty("user.dir");
		// Restored in `finally` so a failing run cannot leave later tests pointed at this
		// temporary folder.
		System.setProperty("user.dir", folder.toString());
		// The static driver outlives each test in the same JVM, so it is cleared before every run.
		MasTest.driver = null; // as at a fresh start
		try {
			MasTest.main(new String[0]);
		} finally {
			System.setProperty("user.dir", workingFolder);
		}
		List<String> rows = new ArrayList<>();
		// Reads the first matching result file. If none was written, `next()` throws and the test
		// fails.
		try (var results = Files.newDirectoryStream(folder, "FDS_MAS_Result_*.xlsx");
				XSSFWorkbook result = new XSSFWorkbook(new FileInputStream(results.iterator().next().toFile()))) {
			for (Row row : result.getSheet("FDS_MAS_Result")) {
				rows.add(row.getCell(0).getStringCellValue() + " " + row.getCell(2).getStringCellValue());
			}
		}
		return rows;
	}
}
