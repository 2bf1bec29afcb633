package com.ixdaria.afc.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest
{
   @Test
   public void scrambledPasswordsUnscrambleBack()
   {
      // stored passwords must keep their scrambled form: 'a' ^ 0xAA is 0xCB
      assertEquals("yw==", StringUtil.scramble("a"));
      assertEquals("s3cr\u00e9t \u20ac", StringUtil.unscramble(StringUtil.scramble("s3cr\u00e9t \u20ac")));
      assertEquals("", StringUtil.unscramblePwd(StringUtil.scramblePwd("")));
   }

   @Test
   public void md5AndHashPwd()
      throws Exception
   {
      byte[] baAbc = "abc".getBytes("UTF-8");
      assertEquals("kAFQmDzST7DWlj99KOF/cg==", StringUtil.hashPwd("abc"));
      assertArrayEquals(StringUtil.md5(baAbc), StringUtil.md5(new byte[] { 'x', 'a', 'b', 'c' }, 1, 3));
      // from an offset the hash wraps round to the start
      assertArrayEquals(StringUtil.md5("bca".getBytes("UTF-8")), StringUtil.md5(baAbc, 1));
   }

   @Test
   public void trimReplaceAndSplit()
   {
      assertEquals("path", StringUtil.rTrim("path//", "/"));
      assertEquals("path", StringUtil.rTrim("path\\\\", '\\'));
      assertEquals("", StringUtil.rTrim("xx", 'x'));
      assertEquals("path", StringUtil.lTrim("--path", "-"));
      assertEquals("path", StringUtil.lTrim("  path", ' '));

      assertEquals("a-b-c", StringUtil.StringReplace("a::b::c", "::", "-"));
      assertEquals("", StringUtil.StringReplace(null, "a", "b"));
      assertEquals("abc", StringUtil.StringReplace("abc", "", "x"));
      assertEquals("a-b::c", StringUtil.StringReplace("a::b::c", "::", "-", 1));
      assertEquals("a::b", StringUtil.StringReplace("a::b", "::", "-", 0));

      assertEquals(Arrays.asList("a", "", "b", ""), Arrays.asList(StringUtil.split("a,,b,", ",")));
      assertEquals(Arrays.asList("a,b"), Arrays.asList(StringUtil.split("a,b", "")));
   }

   @Test
   public void chopFilePathSplitsAtSeparators()
   {
      assertEquals("C:\\short", StringUtil.chopFilePath("C:\\short", 20, "..."));
      assertEquals("C:\\WINNT\\...Config\\...AutoExec.B...at",
            StringUtil.chopFilePath("C:\\WINNT\\Config\\AutoExec.Bat", 10, "..."));
   }

   @Test
   public void escapes()
   {
      assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;&#9;", StringUtil.escapeXML("<a href=\"x\">&'\t"));
      assertEquals("", StringUtil.escapeXML(null));
      assertEquals("&lt;&eacute;&euro;&copy;'&#10;", StringUtil.escapeHTML("<\u00e9\u20ac\u00a9'\n"));
      assertEquals("a\\u00E9\\u20AC\\uFFFF\\u000A", StringUtil.escapeUnicode("a\u00e9\u20ac\uffff\n"));
      assertEquals("\\u0061", StringUtil.escapeUnicode("a", false));
   }
}
