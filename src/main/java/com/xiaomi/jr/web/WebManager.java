/*
 * Keeps process-wide web settings as static state: a download listener, trusted authorities,
 * per-URL WebView configs, an insecure-domain provider and a lazily created StaticResourceApi.
 * isTrustedWebUrl gates URLs in two steps. A URL must first pass UrlUtils.isSecureWebUrl, and then
 * its authority must match a trusted entry under the rules in matchesDomain. isWhiteDomain applies
 * the same matching to the provider's list. configWebView applies each registered config whose
 * match accepts the URL.
 */
package com.xiaomi.jr.web;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.UrlUtils;
import com.xiaomi.jr.http.MifiHttpManager;
import com.xiaomi.jr.web.staticresource.StaticResourceApi;
import com.xiaomi.jr.web.webkit.WebViewConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebManager {
   private static JoinPoint.StaticPart warnInsecureUrlJp;
   /**
    * All state is static and shared across the process; the setters replace it without copying or
    * synchronization.
    */
   private static DownloadListener sDownloadListener;
   private static WebManager.InsecureDomainProvider sInsecureDomainProvider;
   /**
    * Starts empty, so until setTrustedAuthorities runs, isTrustedWebUrl accepts no URL except
    * through the debug parameter.
    */
   private static List<String> sTrustedAuthorities;
   private static List<WebViewConfig> sWebViewConfigList;
   private static StaticResourceApi sStaticResourceApi;

   static {
      ajc$preClinit();
      sTrustedAuthorities = new ArrayList<>();
      sWebViewConfigList = new ArrayList<>();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("WebManager.java", WebManager.class);
      warnInsecureUrlJp = factory.makeSJP("method-call", factory.makeMethodSig("89", "w", "com.xiaomi.jr.common.utils.MifiLog", "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 61);
   }

   public static void init(DownloadListener downloadListener) {
      sDownloadListener = downloadListener;
   }

   public static void setTrustedAuthorities(List<String> trustedAuthorities) {
      // The list is stored by reference, so later changes by the caller take effect; a null list
      // makes isTrustedWebUrl throw once a URL with an authority reaches the loop.
      sTrustedAuthorities = trustedAuthorities;
   }

   public static StaticResourceApi getWebApi() {
      // Created on first use and reused by every later call.
      if (sStaticResourceApi == null) {
         sStaticResourceApi = MifiHttpManager.get().createApi(StaticResourceApi.class);
      }

      return sStaticResourceApi;
   }

   static DownloadListener getDownloadListener() {
      return sDownloadListener;
   }

   public static boolean isTrustedWebUrl(String url) {
      // With logging enabled, a "_debug" query parameter skips the check
      if (MifiLog.LOG_ENABLED && UrlUtils.getBooleanQueryParameter(url, "_debug", false)) {
         return true;
      } else if (!UrlUtils.isSecureWebUrl(url)) {
         String message = "FORBIDDEN! Url is vulnerable. " + url;
         String[] options = new String[0];
         WebHybridContext.aroundLog(new WebManager$AjcClosure1(new Object[]{message, options, Factory.makeJP(warnInsecureUrlJp, (Object)null, (Object)null, (Object)message, (Object[])options)}).linkClosureAndJoinPoint(0));
         return false;
      } else {
         String authority = Uri.parse(url).getAuthority();
         if (authority != null) {
            Iterator<String> iterator = sTrustedAuthorities.iterator();

            while(iterator.hasNext()) {
               String trustedAuthority = iterator.next();
               if (matchesDomain(authority, trustedAuthority)) {
                  return true;
               }
            }
         }

         // A missing authority and a list with no matching entry both end here with false.
         return false;
      }
   }

   /**
    * Examples for domain example.com: example.com and a.example.com match, badexample.com does
    * not. A null host, a null domain or an empty domain never matches.
    */
   private static boolean matchesDomain(String host, String domain) {
      if (host == null || domain == null || domain.isEmpty()) {
         return false;
      }
      // A leading dot requires a real subdomain: .example.com matches a.example.com but not
      // example.com.
      if (domain.startsWith(".")) {
         return host.endsWith(domain);
      }
      // Prefixing the dot keeps badexample.com from passing as a suffix match of example.com.
      return host.equals(domain) || host.endsWith("." + domain);
   }

   static final void warnInsecureUrl(String message, String[] options, JoinPoint joinPoint) {
      MifiLog.w(message, options);
   }

   public static void registerWebViewConfig(WebViewConfig config) {
      // Configs are kept in registration order; registering one twice applies it twice.
      sWebViewConfigList.add(config);
   }

   /**
    * Every matching config is applied, not just the first, in registration order.
    */
   public static void configWebView(WebFragment fragment, String url) {
      Iterator<WebViewConfig> iterator = sWebViewConfigList.iterator();

      while(iterator.hasNext()) {
         WebViewConfig config = iterator.next();
         if (config.match(url)) {
            config.config(fragment);
         }
      }

   }

   public static void setInsecureDomainProvider(WebManager.InsecureDomainProvider insecureDomainProvider) {
      sInsecureDomainProvider = insecureDomainProvider;
   }

   public static boolean isWhiteDomain(String domain) {
      // Without a provider no domain is white-listed; entries follow the same rules as trusted
      // authorities, so a null domain never matches.
      if (sInsecureDomainProvider != null) {
         Iterator<String> iterator = sInsecureDomainProvider.getWhiteDomains().iterator();

         while(iterator.hasNext()) {
            String whiteDomain = iterator.next();
            if (matchesDomain(domain, whiteDomain)) {
               return true;
            }
         }
      }

      return false;
   }

   public interface InsecureDomainProvider {
      List<String> getWhiteDomains();
   }
}
