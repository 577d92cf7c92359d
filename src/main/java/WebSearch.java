/*
 * MIDlet entry point. The constructor picks the locale and an "mcc/mnc" carrier key from platform
 * system properties, passes both to Constants, names the record store and loads the saved state.
 * startApp builds SearchCanvas once and shows it. On a Sony Ericsson device whose canvas width is
 * not 240, it shows an error alert instead, and commandAction quits on an OK command. pauseApp
 * stops the repaint thread, and destroyApp and quit save the state. The static platform and device
 * strings are fixed, and the is* queries compare against them.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class WebSearch extends MIDlet implements CommandListener
{
 public static WebSearch instance = null;
 
 private static String locale = null;
 private static String carrierKey = null;
 public static String storeName = null;
 
 public static String searchUrl=null;
 
 
 public static SearchCanvas searchCanvas = null;
 public Display display = null;

 private static String platformName = "sonyericsson";
 private static String debugEnabled = "true";
 private static String device = "frida";

 private static String timeZoneOffset = "-8";

 
 /**Expected canvas width on Sony Ericsson devices.*/
 private static int screenWidth = 240;
 private static int alphaLevels = 0;
 
 
 // platform
 private static String platformNokia = "nokia";
 private static String platformSonyEricsson = "sonyericsson";
 private static String platformLg = "lg";
 

 
 private static String modelV3 = "v3";
 private static String modelD500 = "d500";
 private static String modelD600 = "d600";
 private static String modelG600 = "g600";
 private static String model6230i = "6230i";
 private static String model830 = "830";
 private static String modelK610 = "k610";
 private static String modelW810 = "w810";
 private static String fridaDevice = "frida";


 
 public WebSearch()
 {

  instance = this;
  
  //retrieve the locale, or for build time, set to "locale" which is invalid for all locales.
  
  locale = System.getProperty("microedition.locale");
  
  if (locale == null)
  {
   locale = "${locale}";
  }
  

  
  Constants.setLanguage(locale);
  
  
  if (isSonyEricsson())
  {
   // A property that is missing falls back to a fixed default, so carrierKey always has both
   // parts.
   String mcc = System.getProperty("com.sonyericsson.net.mcc");
   String mnc = System.getProperty("com.sonyericsson.net.mnc");
   
   if (mcc==null)
   {
    mcc="208";
   }

   if (mnc==null)
   {
    mnc="01";
   }
   
   carrierKey = mcc + "/" + mnc;
   
  
 } else if (platformName.equals(platformNokia) ) { //nokia
   
  String mcc = System.getProperty("com.nokia.mid.countrycode");
  
  if (mcc==null)
   mcc="208";
  
  String mnc;
  String networkId = System.getProperty("com.nokia.mid.networkid");
  if (networkId!=null)
  {
   // keep the part before the first space
   int idxSpace = networkId.indexOf(" ");
   // Only the text before the first space is kept, so "01 X" gives "01".
   mnc = networkId.substring(0, idxSpace);
    
  }
  else
  {
   mnc="01";
  }
  
  carrierKey = mcc + "/" + mnc;

 }
 else
 {
  carrierKey = "208/01";
 } 

  Constants.setOpco(carrierKey);
  // This must be set before SearchStore.load, because SearchStore reads storeName once when the
  // class is first used.
  storeName = "RMS_1";
  
  
  // load saved settings and searches
  SearchStore.load();
  
  // Placed after load because load overwrites conditionsAccepted. This forces it on no matter what
  // was saved.
  if (Constants.suppressAcceptedConditions)
  {
   SearchStore.conditionsAccepted = true;
  }
  
 }
 
 public void startApp()
 {
  try
  {
   display = Display.getDisplay(this);
   
   // Stored before supportsAlpha is consulted, both below and elsewhere.
   alphaLevels = display.numAlphaLevels();
   
   // The canvas is created only on the first start, so a resume skips the setup.
   if (searchCanvas == null)
   {
    searchCanvas = new SearchCanvas(this);
    
    if (isSonyEricsson())
    {
     if (searchCanvas.getWidth() != screenWidth)
     {
      Alert alert = new Alert(Constants.getString(30));
      
      Image alertImage = null;
      
      if (supportsAlpha())
      {
       alertImage = ImageCache.getImage("/icon_alert.png");
      }
      else {
       alertImage = ImageCache.getImage("/icon_alertNoAlpha.png");
      }
      
      
      alert.setString(Constants.getString(31));
      alert.setImage(alertImage);
      alert.setType(AlertType.ERROR);
      alert.setTimeout(Alert.FOREVER);
      alert.setCommandListener(this);
      display.setCurrent(alert);
      // The canvas is never laid out on this path. The alert stays up until a command, and an OK
      // command quits.
      return;
     }
    }
    
    searchCanvas.setupLayout();
   }

   // On resume the canvas is still current. Setting it again would have the host hide it after
   // the show below, which stops the paint thread that showNotify starts.
   if (display.getCurrent() != searchCanvas)
    display.setCurrent(searchCanvas);
   
   // showNotify is called only once the canvas reports that it is initialized.
   if (searchCanvas.initialized)
    searchCanvas.showNotify();


  } catch (Exception e){}
 }
 
 public void pauseApp()
 {
  //kill the notification thread.
  if (searchCanvas != null)
   if (SearchCanvas.repaintThread != null)
    SearchCanvas.repaintThread.halt();
 }
 
 public void destroyApp(boolean unconditional)
 {
  // Saves when the host destroys the MIDlet.
  SearchStore.save();
 }
 
 /**
  * notifyDestroyed does not call destroyApp, so the state is saved here first.
  */
 public static void quit() {
  SearchStore.save();
  instance.notifyDestroyed();
 }
 
 public static boolean hasTimeZone() {

  // True when the offset is non-blank after trimming, as "-8" is.
  if (timeZoneOffset.trim().length()>0)
  {
   return true;
  } else {
   
   return false;
  }
 }

 
 public static boolean isDebugEnabled() {
  
  // Only the exact lowercase string "true" turns debugging on.
  if (debugEnabled.equals("true"))
  {
   return true;
  } else {
   
   return false;
  }
 }

 public static boolean isSonyEricsson()
 {
  return (platformName.equals(platformSonyEricsson));

 }
 
 public static boolean isLgPlatform()
 {
  return (platformName.equals(platformLg));
  
 }
 
 
 
 public static boolean isModelV3()
 {
  return (device.equals(modelV3));
  
 }

 public static boolean isModelD500()
 {
  return (device.equals(modelD500));
  
 }

 public static boolean isModelD600()
 {
  return (device.equals(modelD600));
  
 }

 public static boolean isModelG600()
 {
  return (device.equals(modelG600));
  
 }

 public static boolean isModel6230i()
 {
  return (device.equals(model6230i));
  
 }

 public static boolean isModel830()
 {
  return (device.equals(model830));
  
 }

 public static boolean isModelK610()
 {
  return (device.equals(modelK610));
  
 }

 public static boolean isModelW810()
 {
  return (device.equals(modelW810));
  
 }

 public static boolean isFridaDevice()
 {
  // device is fixed as "frida", so this is the only model check that returns true.
  return (device.equals(fridaDevice));
  
 }
 
 /**
  * 
  * @return is the platform able to perform transparency
  */
 
 public static boolean supportsAlpha()
 {
  // numAlphaLevels reports 2 when only opaque and fully transparent pixels are supported, so more
  // than 2 means real blending. The V3 model is always excluded.
  return (alphaLevels>2)&&!isModelV3();
 }

 
 public void commandAction(Command cmd, Displayable displayable)
 {
  // Any OK-type command, such as one on the width alert, saves the state and exits.
  if (cmd.getCommandType()==Command.OK)
  {
   quit();
  }
  
 }

}
