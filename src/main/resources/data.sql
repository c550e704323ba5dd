-- Rows the jobs read.
INSERT IGNORE INTO data_config (tenant_id, dp_code, dp_id, data) VALUES
    ('default', 'event_info_classify', '1', '{"classify":[{"code":1,"name":"社会民生","type":"default"},{"code":2,"name":"政务舆情","type":"default"},{"code":3,"name":"企业舆情","type":"default"},{"code":4,"name":"最新舆情","type":"default"}]}'),
    ('default', 'user_collect_classify', '1', '{"classify":[{"code":0,"name":"我的收藏","type":"default"},{"code":1,"name":"重点关注","type":"default"}]}'),
    ('default', 'group', '1', '{"group":[{"code":0,"name":"默认分组"}]}');
INSERT IGNORE INTO haihe_area (code, name, parent_code, `level`) VALUES
    (110000, '北京市', NULL, 1),
    (110101, '东城区', 110000, 3),
    (110102, '西城区', 110000, 3),
    (110105, '朝阳区', 110000, 3),
    (110108, '海淀区', 110000, 3),
    (130000, '河北省', NULL, 1),
    (130100, '石家庄市', 130000, 2),
    (130102, '长安区', 130100, 3),
    (130104, '桥西区', 130100, 3),
    (130200, '唐山市', 130000, 2),
    (130202, '路南区', 130200, 3),
    (130203, '路北区', 130200, 3),
    (440000, '广东省', NULL, 1),
    (440100, '广州市', 440000, 2),
    (440103, '荔湾区', 440100, 3),
    (440104, '越秀区', 440100, 3),
    (440300, '深圳市', 440000, 2),
    (440303, '罗湖区', 440300, 3),
    (440304, '福田区', 440300, 3),
    (450000, '广西壮族自治区', NULL, 1),
    (450100, '南宁市', 450000, 2),
    (450102, '兴宁区', 450100, 3),
    (450103, '青秀区', 450100, 3),
    (450300, '桂林市', 450000, 2),
    (450302, '秀峰区', 450300, 3),
    (450303, '叠彩区', 450300, 3);
-- Site catalogue (issue 5): the cursor of the WeChat-article pull, the classify / level /
-- default-subscription configs, and a small site tree of each type crawling the stand-in of
-- stubs/outside (127.0.0.1:8090).
INSERT IGNORE INTO haihe_config (param, val, update_time) VALUES ('LastSubscriptionID', '0', NOW());
INSERT IGNORE INTO data_config (tenant_id, dp_code, dp_id, data) VALUES
    ('default', 'site_classify', '1', '{"classify_list":[{"name":"新闻"},{"name":"政务"},{"name":"门户"}]}'),
    ('default', 'site_weixi_classify', '1', '{"classify_list":[{"name":"政务公众号"},{"name":"媒体公众号"}]}'),
    ('default', 'site_weibo_classify', '1', '{"classify_list":[{"name":"政务微博"},{"name":"媒体微博"}]}'),
    ('default', 'site_dianzibao_classify', '1', '{"classify_list":[{"name":"党报"},{"name":"都市报"}]}'),
    ('default', 'site_level', '1', '[{"code":1,"name":"中央"},{"code":2,"name":"省级"},{"code":3,"name":"地市级"},{"code":4,"name":"区县级"}]'),
    ('default', 'subscription', '1', '[{"siteId":1001,"siteName":"网站","pid":0,"pids":"[0],","type":1,"pagetype":0,"childrenNum":1,"sites":[{"siteId":1101,"siteName":"示例新闻网","url":"http://127.0.0.1:8090/news/list.html","pid":1001,"pids":"[0],[1001],","type":1,"pagetype":1,"sites":[]}]}]'),
    ('default', 'subscription', '2', '[{"siteId":1002,"siteName":"微信","pid":0,"pids":"[0],","type":2,"pagetype":0,"childrenNum":1,"sites":[{"siteId":1201,"siteName":"海河示例公众号","url":"haihe_demo","pid":1002,"pids":"[0],[1002],","type":2,"pagetype":1,"sites":[]}]}]'),
    ('default', 'subscription', '3', '[{"siteId":1003,"siteName":"微博","pid":0,"pids":"[0],","type":3,"pagetype":0,"childrenNum":1,"sites":[{"siteId":1301,"siteName":"海河示例微博","url":"1234567890","pid":1003,"pids":"[0],[1003],","type":3,"pagetype":1,"sites":[]}]}]'),
    ('default', 'subscription', '4', '[{"siteId":1004,"siteName":"电子报","pid":0,"pids":"[0],","type":4,"pagetype":0,"childrenNum":1,"sites":[{"siteId":1401,"siteName":"示例日报","url":"http://127.0.0.1:8090/epaper/${YYYY}-${MM}/${DD}/node_1.htm","pid":1004,"pids":"[0],[1004],","type":4,"pagetype":1,"sites":[]}]}]'),
    ('default', 'subscription', '5', '[{"siteId":1005,"siteName":"APP","pid":0,"pids":"[0],","type":5,"pagetype":0,"childrenNum":1,"sites":[{"siteId":1501,"siteName":"示例APP","url":"http://127.0.0.1:8090/app/feed.json","pid":1005,"pids":"[0],[1005],","type":5,"pagetype":1,"sites":[]}]}]');
INSERT IGNORE INTO site (site_id, site_name, url, type, level, classify, province, pid, pids, pagetype, active, template, create_time, update_time) VALUES
    (1001, '网站', NULL, 1, NULL, NULL, NULL, 0, '[0],', 0, 0, NULL, NOW(), NOW()),
    (1002, '微信', NULL, 2, NULL, NULL, NULL, 0, '[0],', 0, 0, NULL, NOW(), NOW()),
    (1003, '微博', NULL, 3, NULL, NULL, NULL, 0, '[0],', 0, 0, NULL, NOW(), NOW()),
    (1004, '电子报', NULL, 4, NULL, NULL, NULL, 0, '[0],', 0, 0, NULL, NOW(), NOW()),
    (1005, 'APP', NULL, 5, NULL, NULL, NULL, 0, '[0],', 0, 0, NULL, NOW(), NOW()),
    (1101, '示例新闻网', 'http://127.0.0.1:8090/news/list.html', 1, 2, '新闻', '北京市', 1001, '[0],[1001],', 1, 1,
     '{"listUrls":{"xPath":["//ul[@class=''news-list'']/li/a/@href"]},"subject":{"xPath":["//h1[@class=''title'']/text()"]},"htmlDescription":{"xPath":["//div[@class=''article-content'']"]},"pics":{"xPath":["//div[@class=''article-content'']//img/@src"]},"reprint":{"regex":["来源：([^<]+)"]},"pubTime":{"xPath":["//span[@class=''pub-time'']/text()"]}}',
     NOW(), NOW()),
    (1201, '海河示例公众号', 'haihe_demo', 2, 2, '媒体公众号', '北京市', 1002, '[0],[1002],', 1, 1, NULL, NOW(), NOW()),
    (1301, '海河示例微博', '1234567890', 3, 2, '媒体微博', '北京市', 1003, '[0],[1003],', 1, 1, NULL, NOW(), NOW()),
    (1401, '示例日报', 'http://127.0.0.1:8090/epaper/${YYYY}-${MM}/${DD}/node_1.htm', 4, 2, '党报', '北京市', 1004, '[0],[1004],', 1, 1,
     '{"layoutUrls":{"xPath":["//div[@class=''layout-list'']/a/@href"]},"listUrls":{"xPath":["//ul[@class=''article-list'']/li/a/@href"]},"subject":{"xPath":["//h1[@class=''title'']/text()"]},"htmlDescription":{"xPath":["//div[@class=''article-content'']"]},"reprint":{"regex":["来源：([^<]+)"]},"pubTime":{"xPath":["//span[@class=''pub-time'']/text()"]}}',
     NOW(), NOW()),
    (1501, '示例APP', 'http://127.0.0.1:8090/app/feed.json', 5, 2, '新闻', '北京市', 1005, '[0],[1005],', 1, 1,
     '{"flag":"1","listUrls":{"path":"$.data.list[*].url"},"subject":"$.data.title","reprint":"$.data.source","pubTime":"$.data.pubTime","timePatterns":["yyyy-MM-dd HH:mm:ss"],"description":"$.data.content","digest":"$.data.summary","cover":"$.data.cover","refererUrl":{"path":"$.data.shareUrl"},"pics":{"path":"$.data.pics"},"videos":{"path":"$.data.videos"}}',
     NOW(), NOW());
