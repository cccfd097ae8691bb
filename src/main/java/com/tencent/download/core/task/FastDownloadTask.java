/*
 * Downloads one URL over HTTP through a retry loop in which each attempt picks an address strategy
 * by attempt count (backup IP, DNS, direct IP, proxy or APN proxy), rewrites the URL's host to
 * that address, sends the request through the shared HttpClient and hands 200/206 responses to
 * handleResponse. initialize must run first, because it parses the host name, port and host IP
 * that applyDomainStrategy and createRequest use later. Before each attempt, waitForNetwork may
 * block for up to about a minute until connectivity returns. Each attempt that reaches the request
 * stage fills a DownloadReport, feeds success or failure back to the IP resolvers, aborts its
 * request and calls finish(). The loop repeats while shouldRetry() holds.
 */
package com.tencent.download.core.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.download.NetworkState;
import com.tencent.download.core.DownloadReport;
import com.tencent.download.core.DownloadResult;
import com.tencent.download.core.net.HostAddress;
import com.tencent.download.core.strategy.StrategyManager;
import com.tencent.download.core.strategy.log.StrategyLog;
import com.tencent.download.module.dns.DnsMonitor;
import com.tencent.download.module.dns.DnsResolver;
import com.tencent.download.module.log.DownloadLog;
import com.tencent.download.util.NetworkUtils;
import com.tencent.download.util.http.HttpUtils;
import com.tencent.download.util.thread.job.JobContext;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * BaseTask subclass whose fields hold per-attempt state: proxy flags and attemptLog are set again
 * for each attempt, and the byte and connect counters are zeroed after each one.
 */
final class FastDownloadTask
  extends BaseTask
{
  /**
   * Copied from the chosen strategy during selection, then written into the request options and
   * printed in the result log.
   */
  private boolean allowProxy;
  private boolean apnProxy;
  /**
   * Cleared at the start of each attempt and appended once in the finally block, so it only ever
   * describes the current attempt.
   */
  private String attemptLog = "";
  private int errorCount = 0;
  /**
   * hostIp, hostName and port are assigned only in initialize, from the original URL, and are
   * never changed by the loop.
   */
  private String hostIp;
  private String hostName;
  private long lastConnectTime = 0L;
  private long lastReadBytes = 0L;
  private long lastRecvBytes = 0L;
  private long lastSentBytes = 0L;
  private int port = 0;
  private int retryCount = 0;
  /**
   * URL actually requested. It is reset to currentUrl() before each attempt and may then have its
   * host rewritten by applyDomainStrategy.
   */
  private String requestUrl;
  /**
   * Uptime when the task was built. It is the base for totalDuration and overheadTime, so those
   * span every attempt and network wait so far.
   */
  private final long startTime = SystemClock.uptimeMillis();
  
  public FastDownloadTask(Context paramContext, String paramString1, HttpClient paramHttpClient, String paramString2, String paramString3, boolean paramBoolean)
  {
    super(paramContext, paramString1, paramHttpClient, paramString2, paramString3, paramBoolean);
  }
  
  // Replaces the host in the request URL with the address chosen by the current strategy
  private boolean applyDomainStrategy()
  {
    // Returns false without touching requestUrl when there is no strategy, no address or an empty
    // host, so the request goes to the URL's own host.
    if (this.currentStrategy == null) {
      return false;
    }
    if (this.currentStrategy.getAddress() == null) {
      return false;
    }
    if (TextUtils.isEmpty(this.currentStrategy.getAddress().host)) {
      return false;
    }
    String str1 = this.currentStrategy.getAddress().host;
    currentHost();
    int colonCount;
    if (str1 == null)
    {
      colonCount = 0;
    }
    else
    {
      int k = str1.length();
      colonCount = 0;
      for (int i = 0; i < k; i++) {
        if (':' == str1.charAt(i)) {
          colonCount++;
        }
      }
    }
    // addresses with more than one colon are not used here
    if (colonCount >= 2) {
      return false;
    }
    int j = this.port;
    int i = this.currentStrategy.getAddress().port;
    if (j > 0) {
      this.currentStrategy.getAddress().port = j;
    } else {
      j = i;
    }
    // Any port that isValidPort rejects falls back to 80.
    str1 = str1 + ":" + (!DownloadReport.isValidPort(j) ? 80 : j);
    // Only the first match of hostName is replaced. replaceFirst treats hostName as a regular
    // expression.
    if (this.hostName != null) {
      this.requestUrl = this.requestUrl.replaceFirst(this.hostName, str1);
    }
    StrategyLog.print("FastDownloadTask", "downloader strategy run: " + this.currentStrategy.toString() + " domain:" + str1 + " url:" + currentUrl() + " threadId:" + Thread.currentThread().getId());
    return true;
  }
  
  private boolean waitForNetwork()
  {
    // Returns at once when the network is up, without counting a network retry.
    if (NetworkUtils.isNetworkAvailable(this.context)) {
      return true;
    }
    // Gives up once networkRetries exceeds maxNetworkRetries. With a maximum of 2, waits are
    // allowed while the count is 0, 1 or 2, so there are three in all.
    if (this.networkRetries > this.maxNetworkRetries) {
      return false;
    }
    long waitStart = SystemClock.uptimeMillis();
    boolean timedOut;
    // Polls every 2 s for up to 60 s. An interrupted sleep is swallowed and polling just goes on.
    for (;;)
    {
      try
      {
        Thread.sleep(2000L);
      }
      catch (Exception localException) {}
      if (SystemClock.uptimeMillis() - waitStart > 60000L)
      {
        timedOut = true;
        break;
      }
      if (NetworkUtils.isNetworkAvailable(this.context))
      {
        timedOut = false;
        break;
      }
    }
    if (timedOut) {
      return false;
    }
    // After the network comes back, attemptCount is reset so strategy selection starts again from
    // the first attempt, and the recovery is counted against maxNetworkRetries.
    this.attemptCount = 0;
    this.networkRetries += 1;
    DownloadLog.info("FastDownloadTask", "Network is available retry download !!!!", null);
    return true;
  }
  
  @Override
  public final void download(JobContext paramJobContext, DownloadResult paramDownloadResult)
  {
    // The id registered for this URL and result is stamped into every attempt's report.
    int taskId = BaseTask.Registry.register(currentUrl(), paramDownloadResult);
    long strategyTime = 0L;
    // Counts only attempts that reach the request stage. Strategy steps that end in continue do
    // not increment it. It is recorded as report.attemptIndex.
    int attempt = 0;
    do
    {
      // A cancelled job returns before any report is built for this attempt.
      if (paramJobContext.isCancelled()) {
        return;
      }
      if (!waitForNetwork())
      {
        DownloadLog.info("FastDownloadTask", "check Network is unavailable", null);
        // Error code 15 ends the whole download, not just this attempt, because the method returns
        // instead of retrying.
        paramDownloadResult.setErrorCode(15);
        paramDownloadResult.setMessage("Local network is unavailable");
        return;
      }
      DownloadLog.info("FastDownloadTask", "check Network is available", null);
      long startUptime = SystemClock.uptimeMillis();
      DownloadReport report = new DownloadReport();
      report.id = taskId;
      report.url = currentUrl();
      report.host = getHost();
      currentHost();
      report.startTime = System.currentTimeMillis();
      this.request = null;
      this.attemptLog = "";
      // Start of strategy selection. Its elapsed time becomes strategyTime, which is logged as
      // getIP and stored in report.ipTime.
      long selectStart = System.currentTimeMillis();
      Exception strategyException = null;
      try
      {
        // The attempt count from BaseTask decides which strategy ipStrategy returns.
        int attempts = getAttempts();
        String host = currentHost();
        // The IP strategy is fetched once per task and reused on later attempts, so its stored
        // port and IPs carry over between attempts.
        if (this.ipStrategy == null) {
          this.ipStrategy = StrategyManager.getInstance(this.context).getIpStrategy(currentUrl(), currentHost());
        }
        // Keeping the previous strategy lets the branches below spot two attempts in a row of the
        // same type and try a different port.
        this.lastStrategy = this.currentStrategy;
        this.currentStrategy = this.ipStrategy.getStrategy(attempts);
        DownloadLog.info("FastDownloadTask", "downloader strategy: " + this.currentStrategy.toString() + " currAttempCount:" + attempts + " best:" + this.ipStrategy.getBest() + " url:" + currentUrl() + " Apn:" + NetworkState.getApn() + " ISP:" + NetworkState.getIsp() + " threadid:" + Thread.currentThread().getId(), null);
        this.allowProxy = this.currentStrategy.allowProxy;
        this.apnProxy = this.currentStrategy.apnProxy;
        int serverPort = this.ipStrategy.getPort();
        // An invalid stored port is replaced with 80 both locally and in ipStrategy, so later
        // attempts read 80 as well.
        if (!DownloadReport.isValidPort(serverPort))
        {
          this.ipStrategy.setPort(80);
          serverPort = 80;
        }
        if (StrategyManager.BackupIp.TYPE == this.currentStrategy.type)
        {
          // When a second backup-IP attempt follows another, the same address is retried on the
          // next port from portSelector. If no selector is set, the host is not supported, or the
          // returned port is unchanged or invalid, the attempt is skipped.
          if ((this.lastStrategy != null) && (StrategyManager.BackupIp.TYPE == this.lastStrategy.type))
          {
            if ((this.portSelector == null) || (!this.portSelector.isSupported(host)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId(), null);
              // This continue sits outside the request try/finally. It goes straight to the
              // shouldRetry() check, without sending a request, filling a report or calling
              // finish().
              continue;
            }
            int newPort = this.portSelector.nextPort(host, serverPort);
            if ((newPort == serverPort) || (!DownloadReport.isValidPort(newPort)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! port:" + serverPort + " newport:" + newPort + " threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            serverPort = newPort;
          }
          String backupIp = this.ipStrategy.getBackupIp();
          // A cached backup IP that the resolver no longer accepts is cleared and resolved again.
          // An empty result skips the attempt.
          if ((this.backupIpResolver != null) && (!this.backupIpResolver.isValid(host, backupIp)))
          {
            this.ipStrategy.setBackupIp(null);
            backupIp = this.backupIpResolver.resolve(currentUrl());
            if (TextUtils.isEmpty(backupIp))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: backup ip is null. Pass! threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            this.ipStrategy.setBackupIp(backupIp);
          }
          // setAddress is called on the result of copy(), not on the object getStrategy returned.
          this.currentStrategy = this.currentStrategy.copy();
          this.currentStrategy.setAddress(new HostAddress(backupIp, serverPort));
        }
        else if (StrategyManager.Dns.TYPE == this.currentStrategy.type)
        {
          if ((this.lastStrategy != null) && (StrategyManager.Dns.TYPE == this.lastStrategy.type))
          {
            if ((this.portSelector == null) || (!this.portSelector.isSupported(host)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            int newPort = this.portSelector.nextPort(host, serverPort);
            if ((newPort == serverPort) || (!DownloadReport.isValidPort(newPort)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! port:" + serverPort + " newport:" + newPort + " threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            serverPort = newPort;
          }
          // The DNS result is used as returned. Unlike the backup and direct IP branches, it is
          // not checked for emptiness.
          String dnsIp = DnsResolver.getInstance().resolve(host);
          this.currentStrategy = this.currentStrategy.copy();
          this.currentStrategy.setAddress(new HostAddress(dnsIp, serverPort));
        }
        else if ((StrategyManager.DirectIp.TYPE != this.currentStrategy.type) && ((StrategyManager.Proxy.TYPE == this.currentStrategy.type) || (StrategyManager.ApnProxy.TYPE == this.currentStrategy.type)))
        {
          if (NetworkUtils.getProxy(this.context, StrategyManager.ApnProxy.TYPE == this.currentStrategy.type) == null)
          {
            DownloadLog.info("FastDownloadTask", "downloader strategy: proxy is null. Pass! threadId:" + Thread.currentThread().getId(), null);
            continue;
          }
        }
        else
        {
          // direct ip; also used for any other strategy type
          if ((StrategyManager.DirectIp.TYPE == this.currentStrategy.type) && (this.lastStrategy != null) && (StrategyManager.DirectIp.TYPE == this.lastStrategy.type))
          {
            if ((this.portSelector == null) || (!this.portSelector.isSupported(host)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! Not support !80. threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            int newPort = this.portSelector.nextPort(host, serverPort);
            if ((newPort == serverPort) || (!DownloadReport.isValidPort(newPort)))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: Pass! port:" + serverPort + " newport:" + newPort + " threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            serverPort = newPort;
          }
          String directIp = this.ipStrategy.getDirectIp();
          // Same revalidation as for the backup IP: an IP the resolver rejects is cleared and
          // resolved again, and an empty result skips the attempt.
          if ((this.directIpResolver != null) && (!this.directIpResolver.isValid(host, directIp)))
          {
            this.ipStrategy.setDirectIp(null);
            directIp = this.directIpResolver.resolve(currentUrl());
            if (TextUtils.isEmpty(directIp))
            {
              DownloadLog.info("FastDownloadTask", "downloader strategy: direct ip is null. Pass! threadId:" + Thread.currentThread().getId(), null);
              continue;
            }
            this.ipStrategy.setDirectIp(directIp);
          }
          this.currentStrategy = this.currentStrategy.copy();
          this.currentStrategy.setAddress(new HostAddress(directIp, serverPort));
        }
      }
      catch (Exception localException)
      {
        // Selection errors are kept and rethrown inside the request try, so they count as an
        // attempt, set the status exception and run the finally block.
        strategyException = localException;
      }
      HttpResponse response = null;
      int statusCode = 0;
      Throwable exception = null;
      try
      {
        if (strategyException != null) {
          throw strategyException;
        }
        // Resetting to the original URL first stops a host rewrite from an earlier attempt from
        // carrying over into this one.
        this.requestUrl = currentUrl();
        applyDomainStrategy();
        if (this.currentStrategy != null) {
          this.currentStrategy.toString();
        }
        report.attemptIndex = attempt;
        strategyTime = System.currentTimeMillis() - selectStart;
        HttpUtils.RequestOptions options = FastDownloadTask.requestOptions.get();
        // The chosen strategy's proxy flags go into the options returned by requestOptions.get().
        options.apnProxy = this.apnProxy;
        options.allowProxy = this.allowProxy;
        currentUrl();
        this.request = HttpUtils.createRequest(this.context, currentHost(), this.requestUrl, this.hostIp, options);
        if (this.listener != null) {
          this.listener.onRequestCreated(this.request, currentUrl(), currentHost(), getPages());
        }
        // prepareRequest runs before addHeaders, and both run after the listener has seen the new
        // request.
        prepareRequest(currentUrl(), currentHost(), this.request);
        addHeaders(currentUrl(), currentHost(), this.request);
        HttpContext httpContext = HttpUtils.createContext();
        // Each execution gets a new HttpContext from HttpUtils.createContext().
        response = this.client.execute(this.request, httpContext);
        if (response != null)
        {
          statusCode = response.getStatusLine().getStatusCode();
          paramDownloadResult.getStatus();
          if ((200 == statusCode) || (206 == statusCode))
          {
            // Only a true result from handleResponse marks success. A false result falls through
            // to attempt += 1 without setting a fail reason here.
            if (handleResponse(response, paramDownloadResult, paramJobContext, statusCode))
            {
              paramDownloadResult.getStatus().setSucceed();
              // This return still runs the finally block, so a successful attempt is timed,
              // reported, aborted and finished like any other, and the loop ends.
              return;
            }
          }
          else
          {
            // Any status other than 200 or 206, and a null response, are recorded as fail reason
            // 3.
            paramDownloadResult.getStatus().setFailReason(3);
            if (this.listener != null) {
              this.listener.onHttpError(currentUrl(), getPages(), true);
            }
          }
        }
        else
        {
          paramDownloadResult.getStatus().setFailReason(3);
          statusCode = 0;
        }
        attempt += 1;
      }
      catch (Throwable localThrowable)
      {
        DownloadLog.error("FastDownloadTask", "", localThrowable);
        exception = localThrowable;
        paramDownloadResult.getStatus().setException(localThrowable);
        attempt += 1;
      }
      finally
      {
        DownloadResult.Process process = paramDownloadResult.getProcess();
        long endUptime = SystemClock.uptimeMillis();
        // Process timing covers strategy selection and the request but not the network wait,
        // because startUptime is read after waitForNetwork.
        process.startTime = startUptime;
        process.endTime = endUptime;
        process.duration = endUptime - startUptime;
        NetworkUtils.DnsInfo dnsInfo = DnsMonitor.getInstance(this.context).getDnsInfo();
        this.lastReadBytes = 0L;
        this.errorCount = 0;
        this.retryCount = 0;
        this.lastSentBytes = 0L;
        this.lastRecvBytes = 0L;
        this.lastConnectTime = 0L;
        // The failure callback also fires for attempts that may still be retried.
        if ((!paramDownloadResult.getStatus().isSucceed()) && (this.listener != null)) {
          this.listener.onDownloadFailed(currentUrl(), getPages(), paramDownloadResult.getPath(), response);
        }
        // For a cancelled job, logging, resolver feedback and report filling are skipped. The
        // report may still be submitted below with only id, url, host, startTime and attemptIndex
        // set.
        if (!paramJobContext.isCancelled())
        {
          // Appends "--[size,downloadedSize]". For example, content size 0 and 4096 bytes
          // downloaded gives "--[0,4096]".
          this.attemptLog = (this.attemptLog + "--[" + paramDownloadResult.getContent().size + "," + this.downloadedSize + "]");
          if (!paramDownloadResult.getStatus().isSucceed()) {
            DownloadLog.error("FastDownloadTask", new StringBuilder("Downloader, fail to download:").append(currentUrl())
              .append(", dns=").append(dnsInfo).append(",thread=").append(Thread.currentThread().getId())
              .append(", apn=").append(NetworkState.getApn())
              .append(", allowProxy=").append(this.allowProxy)
              .append(", apnProxy=").append(this.apnProxy)
              .append(", useProxy=").append(this.allowProxy ? NetworkUtils.getProxy(this.context, this.apnProxy) : null)
              .append(", netAvailable=").append(NetworkUtils.isNetworkAvailable(this.context))
              .append(", contentType=").append(paramDownloadResult.getContent().contentType)
              .append(", duration=").append(paramDownloadResult.getProcess().duration)
              .append(", totalDuration=").append(SystemClock.uptimeMillis() - this.startTime)
              .append(", size=(").append(paramDownloadResult.getContent().length).append(",")
              .append(paramDownloadResult.getContent().size)
              .append("), realsize=").append(paramDownloadResult.getContent().realSize)
              .append(", retry=(").append(getAttempts()).append(",").append(getRetries())
              .append("), reason=").append(paramDownloadResult.getStatus().getFailReason())
              .append(", httpStatus=").append(statusCode)
              .append(", strategy=").append(this.currentStrategy != null ? this.currentStrategy.toString() : "N/A")
              .append(", clientip=").append(paramDownloadResult.getContent().clientIp)
              .append(", getIP:(").append(strategyTime)
              .append("), connect:(").append(0L).append(",0")
              .append("), exeReqest:(").append(0).append(",0")
              .append("), sendReq:(").append(0L)
              .append("), recvRsp:(").append(0L)
              .append("), recvData:(").append(this.attemptLog)
              .append("), Concurrent:(").append(getConcurrency())
              .append(")").toString(), exception);
          } else {
            DownloadLog.info("FastDownloadTask", new StringBuilder("succeed to download:").append(currentUrl())
              .append(", dns=").append(dnsInfo).append(",, thread=").append(Thread.currentThread().getId())
              .append(", apn=").append(NetworkState.getApn())
              .append(", allowProxy=").append(this.allowProxy)
              .append(", apnProxy=").append(this.apnProxy)
              .append(", useProxy=").append(this.allowProxy ? NetworkUtils.getProxy(this.context, this.apnProxy) : null)
              .append(", duration=").append(paramDownloadResult.getProcess().duration)
              .append(", totalDuration=").append(SystemClock.uptimeMillis() - this.startTime)
              .append(", size=(").append(paramDownloadResult.getContent().length).append(",")
              .append(paramDownloadResult.getContent().size)
              .append("), realsize=").append(paramDownloadResult.getContent().realSize)
              .append(", retry=(").append(getAttempts()).append(",").append(getRetries())
              .append("), httpStatus=").append(statusCode)
              .append(", contentType=").append(paramDownloadResult.getContent().contentType)
              .append(", strategy=").append(this.currentStrategy != null ? this.currentStrategy.toString() : "N/A")
              .append(", clientip=").append(paramDownloadResult.getContent().clientIp)
              .append(", getIP:(").append(strategyTime)
              .append("), connect:(").append(0L).append(",0")
              .append("), exeReqest:(").append(0L).append(",0")
              .append("), sendReq:(").append(0L)
              .append("), recvRsp:(").append(0L)
              .append("), recvData:(").append(this.attemptLog)
              .append("), Concurrent:(").append(getConcurrency())
              .append(")").toString(), null);
          }
          // The IP is parsed from the rewritten requestUrl and reported with the success flag.
          // Resolver errors are only logged, so feedback cannot break the retry loop.
          if ((this.currentStrategy != null) && (this.backupIpResolver != null) && (StrategyManager.BackupIp.TYPE == this.currentStrategy.type)) {
            try
            {
              this.backupIpResolver.report(currentHost(), DownloadReport.parseIp(this.requestUrl), paramDownloadResult.getStatus().isSucceed());
            }
            catch (Exception localException)
            {
              DownloadLog.info("FastDownloadTask", "", localException);
            }
          }
          if ((this.currentStrategy != null) && (this.directIpResolver != null) && (StrategyManager.DirectIp.TYPE == this.currentStrategy.type)) {
            try
            {
              this.directIpResolver.report(currentHost(), DownloadReport.parseIp(this.requestUrl), paramDownloadResult.getStatus().isSucceed());
            }
            catch (Exception localException)
            {
              DownloadLog.info("FastDownloadTask", "", localException);
            }
          }
          report.endTime = System.currentTimeMillis();
          report.taskType = getTaskType();
          report.response = response;
          report.httpStatus = statusCode;
          report.exception = exception;
          if (dnsInfo != null) {
            dnsInfo.toString();
          }
          report.ip = ((this.currentStrategy != null) && (this.currentStrategy.getAddress() != null)) ? this.currentStrategy.getAddress().host : null;
          SystemClock.uptimeMillis();
          // Total time since the task was built minus this attempt's duration. A task built 10,000
          // ms ago with a 3,000 ms attempt gives 7,000 ms, which covers earlier attempts and
          // waits.
          report.overheadTime = SystemClock.uptimeMillis() - this.startTime - paramDownloadResult.getProcess().duration;
          report.ipTime = strategyTime;
          report.connectTime = 0L;
          report.requestTime = 0L;
          report.downloadedSize = this.downloadedSize;
          getConcurrency();
          paramDownloadResult.setReport(report);
        }
        // Silent jobs still get a report attached to the result, but it is not submitted.
        if (!paramJobContext.isSilent()) {
          submitReport(paramDownloadResult, report);
        }
        // Aborting releases the request whether it succeeded or failed, and clearing the field
        // keeps it from being reused on the next attempt.
        if (this.request != null)
        {
          this.request.abort();
          this.request = null;
        }
        // finish() runs once for each attempt that reached the request try, including a successful
        // one.
        finish();
      }
    } while (shouldRetry());
  }
  
  @Override
  protected final void initialize()
  {
    // The superclass is initialized first. The URL parsing below then relies on currentUrl().
    super.initialize();
    this.hostName = DownloadReport.parseHost(currentUrl());
    this.port = DownloadReport.parsePort(currentUrl());
    this.hostIp = HttpUtils.getHostIp(currentUrl());
  }
}
