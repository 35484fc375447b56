/*
 * Reads the fusion.version property from a fusion.build properties file under the directory given
 * by the apollo.home system property. The file is read at most once, lazily, when getFusionVersion
 * first touches the enum singleton, and the result is cached for the life of the class.
 */
package com.ixsadex.fusion.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FusionBuildReader {

  private static final Logger logger = LogManager.getLogger(FusionBuildReader.class);

  /**
   * If the system property is unset, string concatenation makes the path start with "null".
   */
  private static final String APOLLO_HOME = System.getProperty("apollo.home");
  private static final String FUSION_BUILD_FILE =
      APOLLO_HOME + File.separator + "fusion.build";
  private static final String VERSION_PROPERTY = "fusion.version";

  public static String getFusionVersion() {
    return Reader.INSTANCE.version;
  }

  /**
   * The JVM initializes the enum constant on first use, so the file is read lazily and only once,
   * even with concurrent callers.
   */
  private enum Reader {
    INSTANCE;

    private String version = null;

    Reader() {
      InputStream fusionBuild = null;

      try {
        fusionBuild = new FileInputStream(FUSION_BUILD_FILE);
        Properties fusionProperties = new Properties();
        fusionProperties.load(fusionBuild);
        // The version is null when the file loads but lacks the key.
        version = fusionProperties.getProperty(VERSION_PROPERTY);
      } catch(IOException e) {
        logger.warn("Can not find/load fusion.build");
        // An unreadable or missing file yields an empty string, distinct from the null for a
        // missing key.
        version = "";
      } finally {
        if (fusionBuild != null) {
          try {
            fusionBuild.close();
          } catch (IOException logOrIgnore) {
          }
        }
      }
    }
  }
}
