package com.ixdaria.afc.util;

import com.ixdaria.afc.codec.Base64;
import org.bouncycastle.crypto.digests.MD5Digest;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class StringUtil {

  // hex values for escape Unicode function
  private final static char[] HEX_TABLE = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

  // start value for the scrambler
  private final static byte SCRAMBLER_START = (byte)0xAA;

  /**
   * scramble (encode) a string to something more confidential for presentation
   * @param sText the original string
   * @return the scrambled text
   */
  public final static String scramble(String sText) {
    return scramblePwd(sText);
  }


  /**
   * scramble (encode) a password, encrypted password are not for display or
   * storing, we would like to scramble the password and hide it from others
   * <pre>
   * 0001: start = 170
   * 0002: convert text into byte array
   * 0003: FOR b = 1 to byte array length
   * 0004:    current char = byte(current char) XOR start
   * 0005:    start = start + 1
   * 0006: NEXT LOOP
   * 0007: scrambled text = ByteToBase64(byte array)
   * 0007: return scrambled text
   * </pre>
   * @param sText the original command text which is usually a password
   * @return the scrambled password
   */

  public static String scramblePwd(String sText) {
    byte bt = SCRAMBLER_START; // start value

    // convert String to bytes
    byte[] btaText;
    try {
      btaText = sText.getBytes("UTF8");
    } catch (UnsupportedEncodingException uee) {
      btaText = sText.getBytes();
    }

    // start scramble algorithm
    for (int i = 0; btaText != null && i < btaText.length; i++) {
      btaText[i] ^= bt;
      bt++;
    }

    // encode the bytes into Base64
    return Base64.encode(btaText);
  }


  /**
   * unscramble (decode) a string which is scrambled with the scramble()
   * function
   * @param sText the scrambled text
   * @return the original text
   */
  public final static String unscramble(String sText) {
    return unscramblePwd(sText);
  }


  /**
   * unscramble (decode) a scrambled password
   * <pre>
   * 0001: start = 170
   * 0002: convert text into byte array
   * 0002: byte array = Base64ToByte(original text)
   * 0003: FOR b = 1 to byte array length
   * 0004:    current char = byte(current char) XOR start
   * 0005:    start = start + 1
   * 0006: NEXT LOOP
   * 0007: convert byte array into text
   * 0007: return decoded string
   * </pre>
   * @param sText the original command text which is usually a password
   * @return the decoded string
   */
  public static String unscramblePwd(String sText) {
    byte bt = SCRAMBLER_START; // start value

    // decode the text into bytes
    byte[] btaText = Base64.decode(sText);
    for (int i = 0; btaText != null && i < btaText.length; i++) {
      btaText[i] ^= bt;
      bt++;
    }

    // convert bytes to String
    try {
      return new String(btaText, "UTF8");

    } catch (UnsupportedEncodingException uee) {
      return new String(btaText);
    }
  }



  ///////////////////////////////////////////////////
  //   +++++++++++ MD5 hashing ++++++++++++++++    //
  ///////////////////////////////////////////////////
  /**
   * the MD5 hash code of a byte array
   * @param baText byte array to be hash
   */
  public final static byte[] md5(byte[] baText) {
    return md5(baText, 0);
  }


  /**
   * the MD5 hash code of a byte array
   * @param baText byte array to be hash
   * @param iStart starting offset
   */
  public final static byte[] md5(byte[] baText, int iStart) {
    return md5(baText, iStart, baText.length);
  }


	/**
	 * the MD5 hash code of a byte array
	 * @param baText byte array to be hash
	 * @param iStart starting offset
	 * @param iLength maximum number of bytes to be hashed
	 */
	public final static byte[] md5(byte[] baText, int iStart, int iLength) {
		int iLeftEnd = 0; // indicate how many bytes to hash left end
		int iRightEnd = 0; // indicate how many bytes to hash right end

		// get the length
		if (baText.length - iStart > iLength) {
			// no need to wrap around, just hash the specific length
			iRightEnd = iLength;

		  } else { // need to wrap
			// get the hash length for right end
			iRightEnd = baText.length - iStart;

			// calculate hash length for left end
			iLeftEnd = iLength - iRightEnd;

		   }

		// initiate the hashing object
		MD5Digest md5Check = new MD5Digest();
		// declare the array for storing result
		byte[] baResult = new byte[md5Check.getDigestSize()];

		// hashing algorithm
		md5Check.update(baText, iStart, iRightEnd);

		// if there is left end, do it
		if (iLeftEnd != 0) md5Check.update(baText, 0, iLeftEnd);

		// finish the hashing
		md5Check.doFinal(baResult, 0);

		return baResult;
	}


  /**
   * the md5 hashed string is in Base64 representation, original encoding has
   * no effect on the result
   * @param sSourceText the source text to hash
   * @return the hashed text
   */
  public static String hashPwd(String sSourceText) {
    // use UTF8 as default
    try {
      return Base64.encode(StringUtil.md5(sSourceText.getBytes("UTF8")));

    } catch (UnsupportedEncodingException uee) {
      return Base64.encode(StringUtil.md5(sSourceText.getBytes()));
    }
  }



  ///////////////////////////////////////////////////
  //   +++++++++++ String trimming +++++++++++++    //
  ///////////////////////////////////////////////////
	/**
	 * trim characters in a String at the end of a String
	 * @param sOriText original string which it contains the characters
	 * @param sEndTag the searching String (cannot be meta tag)
	 * @return the string without trim at the end
	 */
	public final static String rTrim(String sOriText, String sEndTag) {
		// results
		String sResultText = sOriText;

		while (sResultText.endsWith(sEndTag)) {
			sResultText = sResultText.substring(0, sResultText.length()-sEndTag.length());
		}
		return sResultText;
	}

  /**
   * trim a character at the end of a String
   * @param sOriText original string which it contains the characters
   * @param cEnd the searching character
   * @return the string without trim at the end
   */
  public final static String rTrim(String sOriText, char cEnd) {
    String sResultText = sOriText;
    while (sResultText.length() > 0 && sResultText.charAt(sResultText.length()-1) == cEnd){
      sResultText = sResultText.substring(0, sResultText.length()-1);
    }
    return sResultText;
  }

  /**
   * trim characters in a String at the beginning of a String
   * @param sOriText original string which it contains the characters
   * @param sStartTag the searching String (cannot be meta tag)
   * @return the string without trim at the start
   */
  public final static String lTrim(String sOriText, String sStartTag) {
    // results
    String sResultText = sOriText;

    while (sResultText.startsWith(sStartTag)) {
      sResultText = sResultText.substring(sStartTag.length());
    }
    return sResultText;
  }

  /**
   * trim a character at the start of a String
   * @param sOriText original string which it contains the characters
   * @param cStart the searching character
   * @return the string without trim at the start
   */
  public final static String lTrim(String sOriText, char cStart) {
    String sResultText = sOriText;
    while (sResultText.length() > 0 && sResultText.charAt(0) == cStart){
      sResultText = sResultText.substring(1);
    }
    return sResultText;
  }


  ///////////////////////////////////////////////////
  //   ++++++++++++ String replacing +++++++++++++   //
  ///////////////////////////////////////////////////
  /**
   * String replacement
   * @param sOriText original text which targeting text to be replaced
   * @param sTargetText the text within the original text that to be replaced
   * @param sReplaceText the replacing text
   * @return result text after the original text replace with the target text
   */
  public final static String StringReplace(String sOriText, String sTargetText, String sReplaceText) {
    if (sOriText == null) return "";
    if (sTargetText == null || "".equals(sTargetText)) return sOriText;

    String sReturn = "";
    for (int i = 0; i < sOriText.length(); i++) {
      if (sOriText.startsWith(sTargetText, i)) {
        sReturn = new StringBuffer().append(sReturn).append(sReplaceText).toString();
        i += sTargetText.length() - 1;
      } else {
        sReturn = new StringBuffer().append(sReturn).append(sOriText.charAt(i)).toString();
      }
    }

    return sReturn;
  }


  /**
   * String replacement
   * @param sOriText original text which targeting text to be replaced
   * @param sTargetText the text within the original text that to be replaced
   * @param sReplaceText the replacing text
   * @param iNumTime the number of time to be replace
   * @return result text after the original text replace with the target text
   */
  public final static String StringReplace(String sOriText, String sTargetText, String sReplaceText, int iNumTime) {
    // vars
    String sReturn = "";
    int iCount = 0;

    if (iNumTime > 0) {
      int i = 0;

      // try to replace
      for (; i < sOriText.length(); i++) {
    	// if the text can start at the index i, then the text is found
        if (sOriText.startsWith(sTargetText, i)){
          // text found
          // add the replacement text to the end of the return text
          sReturn = new StringBuffer().append(sReturn).append(sReplaceText).toString();

          // look for the next char location
          i += sTargetText.length() - 1;

          // update replaced numbers
          iCount++;
          if (iCount == iNumTime) {
            break;
          }

        } else {
          // text not found, just copy the origin text to the result
          sReturn = new StringBuffer().append(sReturn).append(sOriText.charAt(i)).toString();
        }
      }

      // finalize the rest of the text into result text
      for (int j = i + 1; j < sOriText.length(); j++) {
        sReturn = new StringBuffer().append(sReturn).append(sOriText.charAt(j)).toString();
      }

    } else {
      // copy the whole original text
      sReturn = sOriText;
    }

    // return the result after exit the loop
    return sReturn;
  }


  ///////////////////////////////////////////////////
  //   +++++++++++++ String Array +++++++++++++     //
  ///////////////////////////////////////////////////
  /**
   * splits a String into a String array given a delimiter String
   * @param sOriText the original String
   * @param sSplit the delimiter string
   * @return String array with the text splited
   */
  public final static String[] split(String sOriText, String sSplit) {
    Vector vPhraseText = new Vector(100, 100);
    int i = 0, j = 0;

    // sanity checking
    if (sOriText == null || sSplit == null || sSplit.equals("")) {
      return new String[]{sOriText};
    }

    // start splitting
    i = 0;

    while ((j = sOriText.indexOf(sSplit, i)) != -1) {
      vPhraseText.addElement(sOriText.substring(i, j));
      i = j + sSplit.length();
    }

    // add the last piece of string
    vPhraseText.addElement(sOriText.substring(i));

    // convert to a String []
    String[] sResult = new String[vPhraseText.size()];
    for (i = 0; i < vPhraseText.size(); i++) {
      sResult[i] = (String)vPhraseText.elementAt(i);
    }

    return sResult;
  }


  ///////////////////////////////////////////////////
  //   +++++++++++++ File Chopping ++++++++++++++   //
  ///////////////////////////////////////////////////
  /**
   * chop a file / path with path delimiters in the middle of the text and
   * make it fit a specific length
   * @param sRawFilePath raw file path (e.g. C:\WINNT\Config\AutoExec.Bat)
   * @param iLength must be greater than maximum Strings length followed
   *        by the add-on String.
   * @param sDelimiter the string inserted at each chop point
   * @param cSplit path separator chars that the result can be split if
   *        needed (e.g. \)
   * @return file chopped path
   */
  public final static String chopFilePath(String sRawFilePath, int iLength, String sDelimiter, char[] cSplit) {
    if (sRawFilePath.length() <= iLength) return sRawFilePath;

    // look backwards for a split char
    for (int i = iLength - 1; i >= 0; i--) {
      char cTmp = sRawFilePath.charAt(i);
      for (int j = 0; j < cSplit.length; j++) {
        if (cSplit[j] == cTmp) {
          // split and return the string
          return new StringBuffer().append(sRawFilePath.substring(0, i + 1)).
                                    append(sDelimiter).
                                    append(chopFilePath(sRawFilePath.substring(i + 1),
                                                        iLength, sDelimiter, cSplit)).toString();
        }
      }
    }

    // no split found then cut it
    return new StringBuffer().append(sRawFilePath.substring(0, iLength)).
                              append(sDelimiter).
                              append(chopFilePath(sRawFilePath.substring(iLength),
                                                  iLength, sDelimiter, cSplit)).toString();
  }



  /**
   * chop a file / path with path delimiters in the middle of the text and
   * make it fit a specific length
   * @param sRawFilePath raw file path (e.g. C:\WINNT\Config\AutoExec.Bat)
   * @param iLength must be greater than maximum Strings length followed
   *        by the add-on String.
   * @param sDelimiter the string inserted at each chop point
   * @return file chopped path
   */
  public final static String chopFilePath(String sRawFilePath, int iLength, String sDelimiter) {
    return chopFilePath(sRawFilePath, iLength, sDelimiter, new char[]{'\\', '/', ' '});
  }



  ///////////////////////////////////////////////////
  //   +++++++++++++ XML escaping +++++++++++++++   //
  ///////////////////////////////////////////////////
  /**
   * XML escaping
   * <pre>
   * Char    Entity    Meaning
   * &       &amp;     Ampersand
   * '       &apos;    Apostrophe or single-quote mark (only in XML)
   * "       &quot;    Double-quote mark
   * >       &gt;      Greater-than sign
   * <       &lt;      Less-than sign
   * </pre>
   * control characters are written as numeric character references
   * @param sText original text/unescaped text
   * @return the escaped text
   */
  public final static String escapeXML(String sText) {
    if (sText == null) return "";

    // the length is for sure hard coded, it's for optimization only, pick the
    // smallest possible optimized value here, you need to change here only
    int iOptimizationValue = (int)(sText.length() * 1.2);

    // objects
    StringBuffer sbResult = new StringBuffer(iOptimizationValue);

    // start the escaping
    for (int i = 0; i < sText.length(); i++) {
      char c = sText.charAt(i);

      if (c < 32) {
        // control characters as numeric character references
        sbResult.append("&#").append((int)c).append(";");

      } else if (c == '&') {
        sbResult.append("&amp;");

      } else if (c == '\"') {
        sbResult.append("&quot;");

      } else if (c == '\'') {
        sbResult.append("&apos;");

      } else if (c == '<') {
        sbResult.append("&lt;");

      } else if (c == '>') {
        sbResult.append("&gt;");

      } else {
        sbResult.append(c);
      }
    }

    return sbResult.toString();
  }



  ///////////////////////////////////////////////////
  //  +++++++++++++ HTML entity escaping +++++++++ //
  ///////////////////////////////////////////////////
  /**
   * HTML escaping
   * <pre>
   * "   &quot;  double quotes
   * &   &amp;  ampersand
   * >   &gt;  greater than
   * <   &lt;  less than
   * </pre>
   * plus a set of Latin characters, the copyright, registered and euro signs
   * @param sText original text to escape
   * @return the escaped text
   */
  public final static String escapeHTML(String sText) {
    if (sText == null) return "";

    // initial buffer size is the length of the text
    int iLength = sText.length();

    // objects
    StringBuffer sbText = new StringBuffer(iLength);

    // go through the text and escape each character
    for (int i = 0; i < iLength; i++) {
      sbText.append(escapeHTML(sText.charAt(i)));
    }

    return sbText.toString();
  }


  /**
   * escape a single character
   * @param c the character to escape
   * @return the escaped text in String
   */
  public final static String escapeHTML(char c) {
    // the buffer
    StringBuffer sb = new StringBuffer(10);

    if (c < 32) {
      // control characters as numeric character references
      sb.append("&#").append((int)c).append(";");
      return sb.toString();
    }

    // start matching the unicode
    switch (c) {
      case 34:
        // double quote
        sb.append("&quot;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;

      case 'ß':
        sb.append("&szlig;");
        break;

      // Latin Characters
      case 'À':
        sb.append("&Agrave;");
        break;
      case 'Â':
        sb.append("&Acirc;");
        break;
      case 'Ä':
        sb.append("&Auml;");
        break;
      case 'Å':
        sb.append("&Aring;");
        break;
      case 'Æ':
        sb.append("&AElig;");
        break;
      case 'Ç':
        sb.append("&Ccedil;");
        break;
      case 'È':
        sb.append("&Egrave;");
        break;
      case 'É':
        sb.append("&Eacute;");
        break;
      case 'Ê':
        sb.append("&Ecirc;");
        break;
      case 'Ë':
        sb.append("&Euml;");
        break;
      case 'Ï':
        sb.append("&Iuml;");
        break;
      case 'Ô':
        sb.append("&Ocirc;");
        break;
      case 'Ö':
        sb.append("&Ouml;");
        break;
      case 'Ø':
        sb.append("&Oslash;");
        break;
      case 'Ù':
        sb.append("&Ugrave;");
        break;
      case 'Û':
        sb.append("&Ucirc;");
        break;
      case 'Ü':
        sb.append("&Uuml;");
        break;
      case 'à':
        sb.append("&agrave;");
        break;
      case 'â':
        sb.append("&acirc;");
        break;
      case 'ä':
        sb.append("&auml;");
        break;
      case 'å':
        sb.append("&aring;");
        break;
      case 'æ':
        sb.append("&aelig;");
        break;
      case 'ç':
        sb.append("&ccedil;");
        break;
      case 'è':
        sb.append("&egrave;");
        break;
      case 'é':
        sb.append("&eacute;");
        break;
      case 'ê':
        sb.append("&ecirc;");
        break;
      case 'ë':
        sb.append("&euml;");
        break;
      case 'ï':
        sb.append("&iuml;");
        break;
      case 'ô':
        sb.append("&ocirc;");
        break;
      case 'ö':
        sb.append("&ouml;");
        break;
      case 'ø':
        sb.append("&oslash;");
        break;
      case 'ù':
        sb.append("&ugrave;");
        break;
      case 'û':
        sb.append("&ucirc;");
        break;
      case 'ü':
        sb.append("&uuml;");
        break;

      case '€':
        sb.append("&euro;");
        break;

      case '©':
        sb.append("&copy;");
        break;
      case '®':
        sb.append("&reg;");
        break;

      default:
        sb.append(c);
    }

    return sb.toString();
  }


  /**
   * escapes a string to be UNICODE byte values in form of 1234 (hex) represents
   * uni-code escapes character \u1234
   * @param sText text to escape
   * @return escaped string in all ASCII
   */
  public final static String escapeUnicode(String sText) {
    return escapeUnicode(sText, true);
  }

  /**
   * escapes a string to be UNICODE byte values in form of 1234 (hex) represents
   * uni-code escapes character \u1234
   * @param sText text to escape
   * @param bIgnoreASCII ignore the escaping for ASCII non-control characters
   * @return escaped string
   */
  public final static String escapeUnicode(String sText, boolean bIgnoreASCII) {
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < sText.length(); i++) {
      char c = sText.charAt(i);
      if (c > 31 && c < 128 && bIgnoreASCII) {
        sb.append(c);

      } else {
        // handle non-ASCII inputs
        short s = (short)c;
        sb.append("\\u");

        // negative digits from the sign extension are normalized in hexValue
        sb.append(hexValue((s >> 12) % 16));
        sb.append(hexValue((s >> 8) % 16));
        sb.append(hexValue((s >> 4) % 16));
        sb.append(hexValue(s % 16));
      }
    }

    return sb.toString();
  }



  /**
   * the hex value in char
   * @param iValue value to convert
   * @return char representation of the byte
   */
  private final static char hexValue(int iValue) {
    // normalize the value
    if (iValue < 0) iValue = 16 + iValue;

    return HEX_TABLE[iValue];
  }
}
