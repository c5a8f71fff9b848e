/*
 * Sends SMS through the gateway, at most MAX_SEND_PER_DAY a day to one phone; the count is kept
 * in the distributed cache under SMS_SEND_NUM:<phone>.
 */
package kd.tsc.tsrbs.business.domain.sms.service;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.message.SmsGateway;
import kd.tsc.tsrbs.business.domain.sms.entity.SmsModel;

/**
 * Each call counts against the phone's daily limit before the gateway is reached, so a call turned
 * down at the limit still raises the stored count.
 */
public class SmsServiceImpl {

    public static final int MAX_SEND_PER_DAY = 10;
    private final DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    public void limitSendSms(SmsModel smsModel) {
        String key = "SMS_SEND_NUM:" + smsModel.getPhone();
        // A missing key means nothing has been counted today for this phone, and the counter is
        // started with a day as its unit. Either branch returns the count including this call, so
        // the tenth call reads 10 and sends, while the eleventh reads 11 and throws before
        // sending.
        long sent = cache.get(key) == null ? cache.inc(key, 1, TimeUnit.DAYS) : cache.inc(key);
        if (sent > MAX_SEND_PER_DAY) {
            throw new KDBizException(ResManager.loadKDString("该手机号今日短信发送次数已达上限。", "SmsServiceImpl_0", "tsc-tsrbs-business"));
        }
        SmsGateway.send(smsModel.getPhone(), smsModel.getContent());
    }

    /**
     * The enum holds one shared service, built once when the enum is first used.
     */
    public enum Singleton {
        INSTANCE;
        private final SmsServiceImpl instance = new SmsServiceImpl();

        public SmsServiceImpl getInstance() {
            return instance;
        }
    }
}
