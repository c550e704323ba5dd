/*
 * Sets up Redis-backed caching and the beans around it: a cache manager whose entries live 15
 * seconds, a RedisTemplate with the same string-key and fastjson-value serialisers, a separate
 * JedisPool built from the spring.redis properties, and a fastjson HTTP message converter. Most of
 * the code is key generators. Each one builds a string key from a cached method's target class,
 * method name and arguments, serialising arguments with the shared Gson and replacing every colon
 * with "|@|". paramKeyGenerator also normalises date fields and queries the mappers to add plan
 * keywords or alarm details before serialising. Its keys therefore depend on database rows, and
 * the arguments keep those added fields when the method runs.
 */
package com.torvarex.haihe.common.cache;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;
import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.torvarex.haihe.backStageManagement.pojo.Site;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.common.controller.BaseController;
import com.torvarex.haihe.common.pojo.HotParams;
import com.torvarex.haihe.common.utils.DateUtils;
import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.AlarmParam;
import com.torvarex.haihe.newservice.analysis.bean.AlarmRecordBean;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.bean.SpreadParam;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmInfoMapper;
import com.torvarex.haihe.newservice.analysis.mapper.AlarmRecordMapper;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cache.annotation.CachingConfigurerSupport;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.interceptor.CacheErrorHandler;
import org.springframework.cache.interceptor.CacheResolver;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.CacheKeyPrefix;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Configuration
@EnableCaching
public class RedisConfig extends CachingConfigurerSupport {
    private static final Logger log = LogManager.getLogger(RedisConfig.class);
    public static final String SEPARATOR = "#";
    /**
     * One Gson instance is shared by all key generators; Gson is thread-safe, so concurrent cache
     * lookups can use it.
     */
    private static final Gson gson = new Gson();

    /**
     * The three mappers are used only while generating keys in paramKeyGenerator and
     * exitAlarmParam, so building a key for a SpreadParam or AlarmParam argument runs database
     * queries.
     */
    @Autowired
    private EventInfoMapper eventInfoMapper;
    @Autowired
    private AlarmRecordMapper alarmRecordMapper;
    @Autowired
    private AlarmInfoMapper alarmInfoMapper;

    /**
     * These spring.redis values feed only redisPoolFactory; the cache manager and RedisTemplate
     * use the injected RedisConnectionFactory instead.
     */
    @Value("${spring.redis.host}")
    private String host;
    @Value("${spring.redis.port}")
    private int port;
    @Value("${spring.redis.timeout}")
    private int timeout;
    @Value("${spring.redis.lettuce.pool.max-idle}")
    private int maxIdle;
    @Value("${spring.redis.lettuce.pool.max-wait}")
    private long maxWaitMillis;
    @Value("${spring.redis.password}")
    private String password;
    @Value("${spring.redis.database}")
    private int dataBase;

    /**
     * Every cache gets the same default configuration: String keys, values through
     * GenericFastJsonRedisSerializer, a 15-second time to live and no null values.
     */
    @Bean
    public RedisCacheManager cacheManager(RedisConnectionFactory connectionFactory) {
        // 配置序列化
        RedisSerializer<String> redisSerializer = new StringRedisSerializer();
        GenericFastJsonRedisSerializer genericFastJsonRedisSerializer = new GenericFastJsonRedisSerializer<>(Object.class);
        // Adds the application's package prefix to fastjson's global autoType accept list, so
        // values whose stored type names start with com.torvarex.haihe can be read back as those
        // classes. The setting is process-wide, and redisTemplate adds the same prefix again.
        ParserConfig.getGlobalInstance().addAccept("com.torvarex.haihe");

        RedisCacheConfiguration redisCacheConfiguration = RedisCacheConfiguration
                .defaultCacheConfig()
                //key过期时间
                .entryTtl(Duration.ofSeconds(15))
                .serializeKeysWith(RedisSerializationContext.SerializationPair.fromSerializer(redisSerializer))
                .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(genericFastJsonRedisSerializer))
                .disableCachingNullValues();
        // The non-locking writer sends puts and evictions straight to Redis without taking a
        // cache-wide lock first.
        RedisCacheWriter redisCacheWriter = RedisCacheWriter.nonLockingRedisCacheWriter(connectionFactory);

        // Spring uses the RedisAutoCacheManager as the cache manager, built from the writer and
        // the default configuration.
        return new RedisAutoCacheManager(redisCacheWriter, redisCacheConfiguration);
    }

    /**
     * 配置key的前缀
     */
    private CacheKeyPrefix keyPrefix() {
        // Produces a prefix of the cache name plus one colon; for example, cache "site" gives
        // "site:".
        return cacheName -> cacheName + ":";
    }

    /**
     * 配置key的序列化方法
     */
    private RedisSerializer<String> keySerializer() {
        return new StringRedisSerializer();
    }

    /**
     * 配置value的值序列化方案
     */
    private GenericJackson2JsonRedisSerializer valueSerializer() {
        return new GenericJackson2JsonRedisSerializer();
    }

    /**
     * Default generator for cached methods that name no key or generator. It concatenates the
     * class name, the method name and each argument's JSON. For example, Foo.list("a", 5) gives
     * "com.x.Foolist\"a\"5", and a null argument adds the text null.
     */
    @Override
    public KeyGenerator keyGenerator() {
        return new KeyGenerator() {
            public Object generate(Object o, Method method, Object... objects) {
                StringBuilder sb = new StringBuilder();
                //增加类名
                sb.append(o.getClass().getName());
                //增加方法名
                sb.append(method.getName());
                //遍历参数并且拼接
                for (Object obj : objects) {
                    // Colons in the JSON become "|@|", so {"id":3} turns into {"id"|@|3}. Redis
                    // tools commonly read colons in a key as namespace separators.
                    sb.append(gson.toJson(obj).replaceAll(":", "|@|"));
                }
                return sb.toString();
            }
        };
    }

    /**
     * The key uses only the first argument, plus the class and method names. Any further arguments
     * do not change the key, and a missing or null first argument leaves just class and method.
     */
    @Bean(name = "firstParamAndMethodNameKeyGenerator")
    public KeyGenerator firstParamAndMethodNameKeyGenerator() {
        return new KeyGenerator() {
            @Override
            public Object generate(Object target, Method method, Object... params) {
                StringBuilder sb = new StringBuilder();
                //增加类名
                sb.append(target.getClass().getName());
                //增加方法名
                sb.append(method.getName());
                //拼接第一个参数
                if (params.length != 0 && params[0] != null) {
                    if (params[0] instanceof Site) {
                        // For a Site, the key comes from the object that Site.edit returns, not
                        // from the argument as passed.
                        sb.append(gson.toJson(Site.edit((Site) params[0])).replaceAll(":", "|@|"));
                    } else {
                        sb.append(gson.toJson(params[0]).replaceAll(":", "|@|"));
                    }
                }
                // Every generated key is logged at info level, once per cache lookup.
                log.info("redis-key:::" + sb.toString());
                return sb.toString();
            }
        };
    }

    /**
     * Like firstParamAndMethodNameKeyGenerator, but the class name is left out. Two classes whose
     * methods share a name and first argument therefore produce the same key within one cache.
     */
    @Bean(name = "firstParamAndMethodNam")
    public KeyGenerator firstParamAndMethodNam() {
        return new KeyGenerator() {
            @Override
            public Object generate(Object target, Method method, Object... params) {
                StringBuilder sb = new StringBuilder();
                sb.append(method.getName());
                //拼接第一个参数
                if (params.length != 0 && params[0] != null) {
                    sb.append(gson.toJson(params[0]).replaceAll(":", "|@|"));
                }
                log.info("redis-key:::" + sb.toString());
                return sb.toString();
            }
        };
    }

    /**
     * Every non-null argument goes into the key, with the class and method names appended at the
     * end. With no usable arguments, the key is just the class name followed by the method name.
     */
    @Bean(name = "paramKeyGenerator")
    public KeyGenerator paramKeyGenerator() {
        return new KeyGenerator() {
            public Object generate(Object target, Method method, Object... params) {
                StringBuilder sb = new StringBuilder();
                if (params.length != 0) {
                    for (Object param : params) {
                        // Request objects are skipped because they are not part of the query and
                        // would make each call's key different.
                        if (param == null || param instanceof HttpServletRequest) {
                            continue;
                        }
                        // The four HotParams dates are swapped for DateUtils.getYMD values while
                        // the JSON is taken. Calls whose dates give the same getYMD results
                        // therefore share a key. The original Date objects are put back
                        // afterwards, so the cached method still sees the caller's dates.
                        if (param instanceof HotParams) {
                            Date fromDt = ((HotParams) param).getFromDt();
                            Date toDt = ((HotParams) param).getToDt();
                            Date fromCrawlerDt = ((HotParams) param).getFromCrawlerDt();
                            Date toCrawlerDt = ((HotParams) param).getToCrawlerDt();

                            ((HotParams) param).setFromDt(DateUtils.getYMD(fromDt));
                            ((HotParams) param).setToDt(DateUtils.getYMD(toDt));
                            ((HotParams) param).setFromCrawlerDt(DateUtils.getYMD(fromCrawlerDt));
                            ((HotParams) param).setToCrawlerDt(DateUtils.getYMD(toCrawlerDt));


                            sb.append(gson.toJson(param).replaceAll(":", "|@|"));

                            ((HotParams) param).setFromDt(fromDt);
                            ((HotParams) param).setToDt(toDt);
                            ((HotParams) param).setFromCrawlerDt(fromCrawlerDt);
                            ((HotParams) param).setToCrawlerDt(toCrawlerDt);
                        } else if (param instanceof SpreadParam) {
                            // The original dates are kept here so they can be restored after the
                            // key is built.
                            Date fromDt = ((SpreadParam) param).getFromDt();
                            Date toDt = ((SpreadParam) param).getToDt();

                            //1.修改时间
                            ((SpreadParam) param).setFromDt(DateUtils.getYMD(fromDt));
                            ((SpreadParam) param).setToDt(DateUtils.getYMD(toDt));
                            //2.加上关键字条件
                            // The handler puts the user on the param only after the key is made,
                            // so the plan is looked up under the user the login check found.
                            if (((SpreadParam) param).getUserToken() == null) {
                                ((SpreadParam) param).setUserToken((String) RequestContextHolder.currentRequestAttributes()
                                        .getAttribute(BaseController.USER_TOKEN, RequestAttributes.SCOPE_REQUEST));
                            }
                            // The token is read after the request-attribute fallback, so the value
                            // restored below is that token, not a null the caller may have passed.
                            String userToken = ((SpreadParam) param).getUserToken();
                            List<PlanInfoBean> planInfoBeanList = eventInfoMapper.selectPlanListByPlanId((SpreadParam) param);
                            // If no plan is found for the caller's userToken, the lookup is
                            // retried under the "default" token; the caller's token is put back
                            // with the dates below.
                            if (planInfoBeanList == null || planInfoBeanList.isEmpty()) {
                                ((SpreadParam) param).setUserToken("default");
                                planInfoBeanList = eventInfoMapper.selectPlanListByPlanId((SpreadParam) param);
                            }
                            // The first plan row supplies the keyword filters, so two plans with
                            // different keywords give different keys. The keywords stay set on the
                            // param after the key is built; only the dates and token are restored.
                            if (planInfoBeanList != null && !planInfoBeanList.isEmpty()) {
                                PlanInfoBean planInfoBean = planInfoBeanList.get(0);
                                String keyWords = planInfoBean.getKeyWords();
                                String noKeywords = planInfoBean.getNoKeywords();

                                // Blank plan keywords leave whatever keywords the caller already
                                // put on the param.
                                if (StringUtils.isNotBlank(keyWords)) {
                                    ((SpreadParam) param).setKeyWords(keyWords);
                                }
                                if (StringUtils.isNotBlank(noKeywords)) {
                                    ((SpreadParam) param).setNoKeywords(noKeywords);
                                }
                            }
                            //3.生成key
                            sb.append(gson.toJson(param).replaceAll(":", "|@|"));
                            //还原时间
                            ((SpreadParam) param).setFromDt(fromDt);
                            ((SpreadParam) param).setToDt(toDt);
                            ((SpreadParam) param).setUserToken(userToken);
                        } else if (param instanceof AlarmParam) {
                            // Only the two dates are saved and restored for AlarmParam; the alarm
                            // id and any fields filled in by exitAlarmParam stay on the param.
                            Date fromDt = ((AlarmParam) param).getFromDt();
                            Date toDt = ((AlarmParam) param).getToDt();

                            //1.修改时间
                            ((AlarmParam) param).setFromDt(DateUtils.getYMD(fromDt));
                            ((AlarmParam) param).setToDt(DateUtils.getYMD(toDt));

                            // With neither planId nor alarmId set, recordId is required. The alarm
                            // id is taken from the matching alarm record.
                            if (((AlarmParam) param).getPlanId() == null && ((AlarmParam) param).getAlarmId() == null) {
                                if (((AlarmParam) param).getRecordId() == null) {
                                    // Throwing from the key generator stops the call before the
                                    // cached method runs, so the caller receives
                                    // CustomException("params_error").
                                    throw new CustomException("params_error");
                                }
                                List<AlarmRecordBean> alarmRecordBeanList = alarmRecordMapper.getAlarmRecordBeanList(
                                        new AlarmRecordBean(((AlarmParam) param).getRecordId()));
                                // An unknown recordId fails the same way as a missing one.
                                if (alarmRecordBeanList == null || alarmRecordBeanList.isEmpty()) {
                                    throw new CustomException("params_error");
                                } else {
                                    AlarmRecordBean alarmRecordBean = alarmRecordBeanList.get(0);
                                    ((AlarmParam) param).setAlarmId(alarmRecordBean.getAlarmId());
                                    // Only the first matching record's alarm id is used.
                                    exitAlarmParam((AlarmParam) param);
                                }
                            } else {
                                // planId or alarmId is already present, so alarm details are
                                // looked up directly with those values.
                                exitAlarmParam((AlarmParam) param);
                            }
                            //2.生成key
                            sb.append(gson.toJson(param).replaceAll(":", "|@|"));
                            //还原时间
                            ((AlarmParam) param).setFromDt(fromDt);
                            ((AlarmParam) param).setToDt(toDt);
                        } else {
                            // Other argument types are serialised as they are, without any date or
                            // database handling.
                            sb.append(gson.toJson(param).replaceAll(":", "|@|"));
                        }

                    }
                }
                sb.append(target.getClass().getName());
                sb.append(method.getName());
                log.info("redis-key:::" + sb.toString());
                return sb.toString();
            }
        };
    }

    /**
     * The key is built from the first argument alone. A Site contributes only its siteId, so a
     * Site with id 7 gives the key "7" whatever its other fields. Other values contribute their
     * colon-free JSON.
     */
    @Bean(name = "firstParamKeyGenerator")
    public KeyGenerator firstParamKeyGenerator() {
        return new KeyGenerator() {
            @Override
            public Object generate(Object target, Method method, Object... params) {
                StringBuilder sb = new StringBuilder();
                if (params.length != 0) {
                    // A non-empty argument list whose first element is null leaves the key as an
                    // empty string.
                    if (params[0] != null) {
                        if (params[0] instanceof Site) {
                            sb.append(((Site) params[0]).getSiteId());
                        } else {
                            sb.append(gson.toJson(params[0]).replaceAll(":", "|@|"));
                        }
                    }
                } else {
                    // The class and method names are used only when there are no arguments at all.
                    sb.append(target.getClass().getName());
                    sb.append(method.getName());
                }
                log.info("redis-key:::" + sb.toString());
                return sb.toString();
            }
        };
    }

    /**
     * Returns the parent class's resolver, so Spring picks its default cache resolution around
     * cacheManager.
     */
    @Override
    public CacheResolver cacheResolver() {
        return super.cacheResolver();
    }

    /**
     * Returns the parent class's error handler, so Spring's default cache error handling stays in
     * place.
     */
    @Override
    public CacheErrorHandler errorHandler() {
        return super.errorHandler();
    }

    /**
     * Template for direct Redis access, with the same string keys and fastjson values as the cache
     * manager, for both plain and hash entries.
     */
    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<Object, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(factory);
        GenericFastJsonRedisSerializer genericFastJsonRedisSerializer = new GenericFastJsonRedisSerializer<>(Object.class);

        ParserConfig.getGlobalInstance().addAccept("com.torvarex.haihe");
        redisTemplate.setDefaultSerializer(genericFastJsonRedisSerializer);
        redisTemplate.setValueSerializer(genericFastJsonRedisSerializer);
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashValueSerializer(genericFastJsonRedisSerializer);
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        // Runs the template's initialisation now, which checks that the connection factory is set
        // before the bean is handed out.
        redisTemplate.afterPropertiesSet();
        return redisTemplate;
    }

    @Bean
    public HttpMessageConverters fastJsonHttpMessageConverters() {
        //1.需要定义一个convert转换消息的对象;
        FastJsonHttpMessageConverter fastConverter = new FastJsonHttpMessageConverter();
        //2.添加fastjson的配置信息，比如：是否要格式化返回的json数据;
        FastJsonConfig fastJsonConfig = new FastJsonConfig();
        // PrettyFormat makes every JSON response written by this converter indented across several
        // lines.
        fastJsonConfig.setSerializerFeatures(SerializerFeature.PrettyFormat);
        //3.在convert中添加配置信息.
        fastConverter.setFastJsonConfig(fastJsonConfig);
        return new HttpMessageConverters(fastConverter);
    }

    /**
     * Opens a Jedis pool apart from the Spring connection factory, using the lettuce pool values
     * for max idle and max wait. The timeout is passed to Jedis in milliseconds, and the database
     * index is selected on each connection.
     */
    @Bean
    public JedisPool redisPoolFactory() {
        log.info("JedisPool注入成功！！");
        log.info("redis地址：" + host + ":" + port);
        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        jedisPoolConfig.setMaxIdle(maxIdle);
        jedisPoolConfig.setMaxWaitMillis(maxWaitMillis);
        return new JedisPool(jedisPoolConfig, host, port, timeout, password, dataBase);
    }

    //按用户、方案和预警ID查询预警信息并补全参数
    public void exitAlarmParam(AlarmParam alarmInfoBean) {
        List<AlarmInfoBean> alarmInfoList = alarmInfoMapper.getAlarmInfoList(
                alarmInfoBean.getUserToken(), alarmInfoBean.getPlanId(), alarmInfoBean.getAlarmId());
        if (alarmInfoList != null && !alarmInfoList.isEmpty()) {
            // editAlarmParam copies details from the matched row onto the parameter, and they then
            // become part of the generated key.
            alarmInfoBean.editAlarmParam(alarmInfoList.get(0));
        }
    }
}
