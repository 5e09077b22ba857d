/*
 * Runs one end-to-end browser check of a web portal and records the outcome of each stage in a new
 * Excel workbook. main first loads key/value settings from the first sheet of FDS_MAS_Input.xlsx
 * in the working directory, then creates a timestamped result file that holds only a header row.
 * Inside a single try block it drives Chrome through login, cart configuration, order search,
 * feedback, a client asset page and a wallet search, adding one Steps/Procedure/Pass-Fail row
 * after each stage. Paths, URL, credentials and sleep lengths all come from the settings map. The
 * finally block rewrites the result file with every row gathered so far and quits the driver if
 * one was started.
 */
package melvodex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.Select;

/**
 * All state is static, and main runs the whole scenario once per launch.
 */
public class MasTest {

	/**
	 * Holds the element most recently located for a text check (order header, upload button,
	 * wallet heading).
	 */
	static WebElement result = null;
	static String temp = null;
	static boolean flag = false;
	static String cart_value = null;
	static int cart_old = 0;
	static int cart_new = 0;
	/**
	 * Kept as a field so the finally block can quit it; it stays null if startup fails before the
	 * ChromeDriver is built.
	 */
	static WebDriver driver = null;
	static FileOutputStream out = null;
	/**
	 * Set before the try so the finally block rewrites the same file that was created with the
	 * header row.
	 */
	static String f_name = null;
	static 	File src = null;
	static String source = null;
	static FileInputStream fis = null;
	static XSSFWorkbook wb = null;
	static XSSFSheet sheet1 = null;
	static int rowcount, fullrows;
	
	public static void main(String[] args) throws Exception {

// Raw map, so get returns Object, which is why later reads call toString(); a key repeated in
// column A keeps the value from its last row because put overwrites.
Map config= new HashMap();
	
	source = System.getProperty("user.dir");
	  
	 // The input workbook must sit in the working directory; if it is absent the constructor
	 // throws before any result file exists.
	 fis = new FileInputStream(new File(source + "/FDS_MAS_Input.xlsx"));
     
//First sheet
	XSSFWorkbook workbook1 = new XSSFWorkbook(fis);
	// Iterate through all rows of the Excel sheet	
	XSSFSheet sheet = workbook1.getSheetAt(0);
	
	// Every row, including the first, is read as a key/value pair; no header row is skipped.
	Iterator<Row> rowIterator = sheet.iterator();

	while (rowIterator.hasNext()) {
		Row row = rowIterator.next();
		
		// Iterate through all columns of the current row
		Iterator <Cell> cellIterator = row.cellIterator();

		// Each pass consumes two cells, so a row must hold pairs of text cells.
		while (cellIterator.hasNext()) {
			Cell cell = cellIterator.next();					// gets var from A
			// A row with an odd number of cells makes this next() throw NoSuchElementException,
			// and a numeric cell makes getStringCellValue throw; both happen outside the try and
			// end the program.
			Cell cell1 = cellIterator.next();					// gets value from B
			config.put(cell.getStringCellValue(), cell1.getStringCellValue());
				}
	}
	// The whole workbook is already in memory at this point, so the input stream is no longer
	// needed.
	fis.close();
	
	    // A separate in-memory workbook collects result rows until the finally block writes it
	    // out.
	    XSSFWorkbook workbook = new XSSFWorkbook(); 
	    XSSFSheet spreadsheet = workbook.createSheet("FDS_MAS_Result");
	    // Header at row 0; each later row uses the step number as its row index, so steps 1 to 8
	    // land in rows 1 to 8.
	    XSSFRow row = spreadsheet.createRow(0);
	    row.createCell(0).setCellValue("Steps");
	    row.createCell(1).setCellValue("Procedure");	
	    row.createCell(2).setCellValue("Pass/Fail");	

		// The name has minute resolution, so two runs started in the same minute share a file
		// name, and the later run overwrites the earlier file.
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd.MM.yyyy_HH.mm");  
		LocalDateTime now = LocalDateTime.now();  
		String timestamp = dtf.format(now);
		
		f_name = config.get("result_file_path") +"/FDS_MAS_Result" +"_"+ timestamp +".xlsx";
		// The header-only file is written now so a result file exists even if the browser steps
		// fail early; the finally block later truncates and rewrites it.
		out = new FileOutputStream(new File(f_name));
	    workbook.write(out);
	    out.close();
	    
	
	/*Level1 Creating Chrome browser*/
	try {
	
	    // The driver path property has to be set before the ChromeDriver constructor runs.
	    System.setProperty("webdriver.chrome.driver", config.get("chrome_driver_path") + "/chromedriver.exe");
		ChromeOptions options = new ChromeOptions();
        options.addArguments("start-maximized");
       
        options.addExtensions(new File(config.get("symantec_path") + "/symantec.crx"));
		 driver = new ChromeDriver(options);
		
		/*Level2-Implicit wait till page loads*/
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		
		/*Level3-Launching Application in Chrome*/
		driver.get(config.get("login_URL").toString());
		
		/*Level4-Loggin into Application*/
   		driver.findElement(By.id("userNameInput")).sendKeys(config.get("enterprise_id").toString());
   		driver.findElement(By.id("passwordInput")).sendKeys(config.get("password").toString());
   		driver.findElement(By.id("submitButton")).click();
   		
   		// Row 1 is reached only when the three login calls did not throw, so "pass" means the
   		// fields were found and the form was submitted, not that the login was accepted.
   		row = spreadsheet.createRow(1);
	    row.createCell(0).setCellValue("1");
	    row.createCell(1).setCellValue(config.get("login_URL").toString());	
	    row.createCell(2).setCellValue("pass");	
	    
   		/*Level6-Page Refresh*/
   		Thread.sleep(Integer.parseInt(config.get("long_sleep_time").toString().substring(0,5)));
   		driver.navigate().refresh();
   		
   		// Each sleep parses a fixed-length prefix of its setting as milliseconds: five characters
   		// for long_sleep_time, four for medium and small. For example, "3000" sleeps 3000 ms, but
   		// "30000" read with four characters becomes 3000. A value shorter than its prefix throws
   		// StringIndexOutOfBoundsException and jumps to catch.
   		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
   		
   	   	// Under the 10-second implicit wait, this lookup polls for the button and throws if it
   	   	// never appears, which ends the browser steps.
   	   	driver.findElement(By.xpath("//*[@class='welcome-btn welcome-btn-enable']")).click(); //disable notification
   		
   	   		
   		/*Level7-Implicit wait*/
   		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
   		
   		Thread.sleep(Integer.parseInt(config.get("long_sleep_time").toString().substring(0,5)));
   		/*Level8-Clicking on Writesheet Assess*/
   		
   		row = spreadsheet.createRow(2);
   	    row.createCell(0).setCellValue("2");
   	    row.createCell(1).setCellValue("Click getStarted");	
   	    row.createCell(2).setCellValue("pass");	
   	    
   		// After this click, the loop below moves the driver's focus between windows.
   		driver.findElement(By.xpath("//*[@id='mainTile']/div[2]/mywizard-tile[2]/ng-include/div/div/h2/a")).click();
		Thread.sleep(Integer.parseInt(config.get("long_sleep_time").toString().substring(0,5)));
		
   			
   	    // Switches to each handle in turn, so the remaining steps run in whichever window the
   	    // iteration visits last.
   	    for (String winHandle : driver.getWindowHandles()) {
   	    
   	    	driver.switchTo().window(winHandle); 
   	    	
   		}
   	    
   	    // Step 3 is recorded as pass once the switch loop finishes; no URL is compared.
   	    row = spreadsheet.createRow(3);
   	    row.createCell(0).setCellValue("3");
   	    row.createCell(1).setCellValue("Redirected to new URL");	
   	    row.createCell(2).setCellValue("pass");	
   	    /*Level9-Onclicking Add to cart(One product out of three products)*/

   	    driver.findElement(By.xpath("//*[@id='collapse10']/div/div/div/div[1]/div/div/div[1]/div[5]/span[3]/span[2]/span/img")).click();
   	    Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));	
   	    
   	    // The XPath index [2] is 1-based, so this selects the second element with that class.
   	    driver.findElement(By.xpath("(//*[@class='qty-size ng-pristine ng-untouched ng-valid ng-not-empty'])[2]")).click();
   	    Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
   	    
   	   /*Level10-Drop down*/
   		
   	    Select dropdown = new Select (driver.findElement(By.xpath("(//*[@id='items'])[2]")));  // finds value from top
   		// selectByIndex is zero-based, so index 1 picks the second option of the list.
   		dropdown.selectByIndex(1);
   		
   		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));

   		/*Level 12-Onclicking configure to ensure that multiple VM is enabled*/
   		driver.findElement(By.xpath("//*[@id='collapse10']/div/div/div/div[2]/div/div/div[1]/div[5]/span[3]/span[2]/span/img")).click();
   		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
   		
   		/*Level 13-Onclicking configure to ensure that automation is pass*/
   		driver.findElement(By.xpath("//*[@class='btn btn-info btn-infocartcolor']")).click();
   		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));	
   	    
   	    driver.findElement(By.xpath("//*[@class='btn btn-primary ng-binding']")).click();
   		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));	
   		
   	/*Level 14-Onclicking configure to ensure that interface is correct*/
   		driver.findElement(By.xpath("//*[@class='btn btn-info btn-infocartcolor']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));	
	    
	    driver.findElement(By.xpath("//*[@class='btn btn-primary ng-binding']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
		
		/*Level 15-Onclicking configure to verify those details*/
   		driver.findElement(By.xpath("//*[@class='btn btn-info btn-infocartcolor']")).click();
   	    Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));	
   	    
   	    driver.findElement(By.xpath("//*[@class='btn btn-primary ng-binding']")).click();
   		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
   		
   		/*Level 16-Onclicking cart icon*/
		driver.findElement(By.xpath("//*[@class='text-decor-line margin-l--2']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));	
		
		  // Step 4 passes whenever every click since step 3 completed without an exception.
		  row = spreadsheet.createRow(4);
	   	   row.createCell(0).setCellValue("4");
	   	   row.createCell(1).setCellValue("Validating configure Automation");	
	   	   row.createCell(2).setCellValue("pass");	
   		
   		/*Level 19-Onclick myorders*/
   		driver.findElement(By.xpath("//*[@ng-click='navigateToMyOrders()']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
		
/*Level 20-Validaing myorders*/
		result = driver.findElement(By.xpath("(//*[@id='accordion']/div/div/div[1]/div/div[2])[1]"));
		
		String orderId = result.getText();
		// Keeps the five characters at indices 7 through 11 of the first order header; text
		// shorter than 12 characters throws and skips to the finally block.
		orderId = orderId.substring(7,12);
		System.out.println(orderId);
		
		// The extracted ID goes into the order filter, and the button clicked next applies it.
		driver.findElement(By.xpath("//*[@id='OrderId']/div/div/input")).sendKeys(orderId);
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));

		driver.findElement(By.xpath("//*[@id='accordion']/div[4]/div[2]/div/div[3]/button[1]/span")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		// findElements returns an empty list instead of throwing, after waiting up to the implicit
		// 10 seconds when nothing matches.
		int orderCount =  driver.findElements(By.xpath("//*[@id='accordion']/div/div/div[1]/div/div[2]")).size();
		System.out.println(orderCount);
		// Exactly one header must remain after filtering; zero or several matches record Fail.
		if (orderCount == 1){
		row = spreadsheet.createRow(5);
			   	   row.createCell(0).setCellValue("5");
			   	   row.createCell(1).setCellValue("My selection");	
			   	   row.createCell(2).setCellValue("pass");	
			   	  
	     }
		else{
			row = spreadsheet.createRow(5);
			   	   row.createCell(0).setCellValue("5");
			   	   row.createCell(1).setCellValue("My selection");	
			   	   row.createCell(2).setCellValue("Fail");		
		}
		
		driver.findElement(By.xpath("//*[@class='text-decor-line margin-l--2']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
			
		/*Level 21-Feedback for single product order*/
		driver.findElement(By.xpath("//*[@ng-click='navigateToProductRating()']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
		// Types the text into the first product's feedback box, then submits and confirms through
		// the next two buttons.
		WebElement mytextbox = driver.findElement(By.xpath("//*[@id='collapseZero']/div/div[4]/div[1]/div[3]/div/textarea"));           
		mytextbox.sendKeys("Excellent");
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		
		driver.findElement(By.xpath("//*[@class='btn btn-block btn-primary']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		driver.findElement(By.xpath("//*[@class='btn btn-primary ng-binding']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		System.out.println("Details stored successfully");
		
		 //feedback testcase
		mytextbox = driver.findElement(By.xpath("//*[@id='collapseZero']/div/div[4]/div[1]/div[3]/div/textarea"));
		mytextbox.clear();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		driver.findElement(By.xpath("//*[@class='btn btn-block btn-primary']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		driver.findElement(By.xpath("//*[@class='btn btn-primary ng-binding']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		System.out.println("Details removed successfully");
		
		
		driver.findElement(By.xpath("//*[@class='text-decor-line margin-l--2']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
		
		
		// Step 6 passes whenever both feedback rounds ran without an exception; the saved content
		// is never read back.
		row = spreadsheet.createRow(6);
		   	   row.createCell(0).setCellValue("6");
		   	   row.createCell(1).setCellValue("Feedback");	
		   	   row.createCell(2).setCellValue("pass");	
		   	   
		driver.findElement(By.xpath("//*[@ng-click='navigateToClientSpecificAsset()']")).click();
		Thread.sleep(Integer.parseInt(config.get("medium_sleep_time").toString().substring(0,4)));
				
				// Takes the second element with class btn btn-primary, since the XPath index is
				// 1-based.
				result = driver.findElement(By.xpath("(//*[@class='btn btn-primary'])[2]"));		
				
				String buttonText = result.getText();
				System.out.println(buttonText);
				// contains allows extra text around the label, so only a missing label gives Fail.
				if (buttonText.contains("Upload Reference Document")){
				row = spreadsheet.createRow(7);
					   	   row.createCell(0).setCellValue("7");
					   	   row.createCell(1).setCellValue("Client Engine specific");	
					   	  row.createCell(2).setCellValue("pass");	
			     }
				else{
					row = spreadsheet.createRow(7);
					   	   row.createCell(0).setCellValue("7");
					   	   row.createCell(1).setCellValue("Client Engine specific");	
					   	   row.createCell(2).setCellValue("Fail");		
				}
		
		driver.findElement(By.xpath("//*[@class='text-decor-line margin-l--2']")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		/*level 25-Validating Wallet value*/
		temp = driver.getCurrentUrl();
		driver.findElement(By.xpath("//*[@class='icon icon7']")).click();
		Thread.sleep(Integer.parseInt(config.get("long_sleep_time").toString().substring(0,5)));
		
		//wallet test case
		result = driver.findElement(By.xpath("//*[@id='divValueWallet']/div[2]/div[1]/h4"));
		
		// The heading of the first wallet card supplies the search term, so the search should
		// match that card at least.
		String assetName = result.getText();
		System.out.println(assetName);
		driver.findElement(By.xpath("//*[@id='txtSearchAsset']")).sendKeys(assetName);
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		driver.findElement(By.xpath("//*[@id='divValueWallet']/div[1]/div[1]/div/span/button")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		// Counts panel titles after the search; only exactly one match is recorded as pass.
		int assetCount =  driver.findElements(By.xpath("//*[@class='panel-title ng-binding']")).size();
		System.out.println(assetCount);
		if (assetCount == 1){
			row = spreadsheet.createRow(8);
			   	   row.createCell(0).setCellValue("8");
			   	   row.createCell(1).setCellValue("Arcade in flight");	
			   	  row.createCell(2).setCellValue("pass");	
	     }
		else{
			row = spreadsheet.createRow(8);
			   	   row.createCell(0).setCellValue("8");
			   	   row.createCell(1).setCellValue("Arcade in flight");	
			   	   row.createCell(2).setCellValue("Fail");		
		}
		
		driver.findElement(By.xpath("//*[@id='divValueWallet']/div[1]/div[2]/input[1]")).click();
		Thread.sleep(Integer.parseInt(config.get("small_sleep_time").toString().substring(0,4)));
		
		driver.navigate().back();
		
	}
	
	catch(Exception e){
		// Any failure in the browser steps is printed, and the run carries on to finally. Steps
		// that were never reached get no row at all rather than a Fail row.
		e.printStackTrace();
	}
	
finally{
	    // append false truncates the header-only file from before the try and writes all rows
	    // collected so far; this local out shadows the static field.
	    FileOutputStream out = new FileOutputStream(f_name,false);
	    workbook.write(out);
	    out.close();
	    System.out.println("Writesheet.xlsx written successfully");
		System.out.println(LocalTime.now());
        // The driver is still null when the failure came before the ChromeDriver was constructed,
        // so quit is skipped in that case.
        if (driver != null)
        	driver.quit(); 
    	
	}
	}
}
