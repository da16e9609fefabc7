// Stand-in for the download engine's native libraries that com.fenribex.jni.Wrapper loads: the
// Java_com_fenribex_jni_Wrapper_* functions, built as libwrapper.so (libdln.so is built empty).
// HTTP(S) runs through libcurl and BitTorrent through libtorrent-rasterbar, each transfer on the
// engine's own threads, so no call blocks (except waitForTask, which nobody calls).
// States: CREATED 0, RUNNING 1, PAUSED 2, FINISHED 3, failure -1 (also for an unknown handle).
#include <jni.h>
#include <curl/curl.h>
#include <libtorrent/session.hpp>
#include <libtorrent/torrent_handle.hpp>
#include <libtorrent/torrent_info.hpp>
#include <libtorrent/torrent_status.hpp>
#include <libtorrent/load_torrent.hpp>
#include <libtorrent/magnet_uri.hpp>
#include <libtorrent/posix_disk_io.hpp>
#include <algorithm>
#include <chrono>
#include <condition_variable>
#include <cstdio>
#include <map>
#include <memory>
#include <mutex>
#include <string>
#include <thread>
#include <vector>

namespace {

enum { CREATED = 0, RUNNING = 1, PAUSED = 2, FINISHED = 3, FAILED = -1 };
const int MAX_FILES = 1024;      // slots of the caller's long buffer
const int NAMES_BYTES = 8192;    // size of the caller's byte buffer

struct Options {
    std::map<std::string, std::string> values;
    long maxThreads = 0;
    std::vector<std::string> headers;
};

struct Task {
    std::mutex m;
    std::condition_variable cv;
    int state = CREATED;
    bool stopped = false, gone = false, dropData = false, completed = false;
    // HTTP: partial data goes to part (name + ".part") and is renamed to dir + name when done
    std::string url, dir, name, part, cookie, login, password;
    bool nameFixed = false;
    std::vector<std::string> headers;
    long long offset = 0, done = 0, total = -1, speed = 0, lastDone = 0;
    std::chrono::steady_clock::time_point lastTime;
    int threads = 0;
    // BitTorrent
    bool torrent = false;
    lt::torrent_handle handle;
    bool removed = false;
};

std::mutex tasksLock;
std::map<long, std::shared_ptr<Options>> options;
std::map<long, std::shared_ptr<Task>> tasks;
long nextHandle = 1;

std::shared_ptr<Task> task(jlong h) {
    std::lock_guard<std::mutex> g(tasksLock);
    auto it = tasks.find((long) h);
    return it == tasks.end() ? nullptr : it->second;
}

std::shared_ptr<Options> opts(jlong h) {
    std::lock_guard<std::mutex> g(tasksLock);
    auto it = options.find((long) h);
    return it == options.end() ? nullptr : it->second;
}

// Java strings as real UTF-8, both ways (JNI's own UTF is modified UTF-8).
std::string str(JNIEnv* env, jstring s) {
    if (!s) return "";
    jclass c = env->FindClass("java/lang/String");
    jmethodID getBytes = env->GetMethodID(c, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray b = (jbyteArray) env->CallObjectMethod(s, getBytes, env->NewStringUTF("UTF-8"));
    std::string r(env->GetArrayLength(b), '\0');
    env->GetByteArrayRegion(b, 0, (jsize) r.size(), (jbyte*) &r[0]);
    return r;
}

jstring jstr(JNIEnv* env, const std::string& s) {
    jclass c = env->FindClass("java/lang/String");
    jmethodID init = env->GetMethodID(c, "<init>", "([BLjava/lang/String;)V");
    jbyteArray b = env->NewByteArray((jsize) s.size());
    env->SetByteArrayRegion(b, 0, (jsize) s.size(), (const jbyte*) s.data());
    return (jstring) env->NewObject(c, init, b, env->NewStringUTF("UTF-8"));
}

std::string baseName(std::string s) {
    size_t slash = s.find_last_of("/\\");
    return slash == std::string::npos ? s : s.substr(slash + 1);
}

std::string percentDecode(const std::string& s) {
    std::string r;
    for (size_t i = 0; i < s.size(); i++) {
        if (s[i] == '%' && i + 2 < s.size() && isxdigit((unsigned char) s[i + 1]) && isxdigit((unsigned char) s[i + 2])) {
            r += (char) std::stoi(s.substr(i + 1, 2), nullptr, 16);
            i += 2;
        } else {
            r += s[i];
        }
    }
    return r;
}

// The last path segment of the URL, or "download".
std::string nameFromUrl(const std::string& url) {
    std::string path = url.substr(0, url.find_first_of("?#"));
    size_t scheme = path.find("://");
    if (scheme != std::string::npos && path.find('/', scheme + 3) == std::string::npos) path = "";
    std::string name = baseName(percentDecode(path));
    return name.empty() || name == "." || name == ".." ? "download" : name;
}

// ---- HTTP(S) through libcurl ----

size_t onData(char* data, size_t size, size_t n, void* file) {
    return fwrite(data, size, n, (FILE*) file);
}

size_t onHeader(char* data, size_t size, size_t n, void* p) {
    Task* t = (Task*) p;
    std::string line(data, size * n), lower = line;
    std::transform(lower.begin(), lower.end(), lower.begin(), ::tolower);
    size_t at = lower.find("filename=");
    if (lower.rfind("content-disposition:", 0) == 0 && at != std::string::npos) {
        std::string v = line.substr(at + 9);
        v = v.substr(0, v.find_first_of(";\r\n"));
        if (v.size() >= 2 && v.front() == '"') v = v.substr(1, v.find('"', 1) - 1);
        v = baseName(v);
        std::lock_guard<std::mutex> g(t->m);
        if (!t->nameFixed && !v.empty() && v != "." && v != "..") t->name = v;
    }
    return size * n;
}

int onProgress(void* p, curl_off_t dltotal, curl_off_t dlnow, curl_off_t, curl_off_t) {
    Task* t = (Task*) p;
    std::lock_guard<std::mutex> g(t->m);
    t->done = t->offset + dlnow;
    if (dltotal > 0) t->total = t->offset + dltotal;
    auto now = std::chrono::steady_clock::now();
    double secs = std::chrono::duration<double>(now - t->lastTime).count();
    if (secs >= 1) {
        t->speed = (long long) ((t->done - t->lastDone) / secs);
        t->lastTime = now;
        t->lastDone = t->done;
    }
    return t->state != RUNNING || t->gone;   // non-zero aborts the transfer (pause, stop, destroy)
}

void runHttp(std::shared_ptr<Task> t) {
    for (;;) {
        FILE* file;
        {
            std::unique_lock<std::mutex> g(t->m);
            t->cv.wait(g, [&] { return t->state != PAUSED || t->gone; });
            if (t->state != RUNNING || t->gone) break;
            file = fopen(t->part.c_str(), "ab");
            if (!file) { t->state = FAILED; break; }
            fseek(file, 0, SEEK_END);
            t->offset = t->done = t->lastDone = ftell(file);
            t->lastTime = std::chrono::steady_clock::now();
            t->threads = 1;
        }
        CURL* curl = curl_easy_init();
        curl_slist* headers = nullptr;
        for (auto& h : t->headers) headers = curl_slist_append(headers, h.c_str());
        curl_easy_setopt(curl, CURLOPT_URL, t->url.c_str());
        curl_easy_setopt(curl, CURLOPT_HTTPHEADER, headers);
        curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
        curl_easy_setopt(curl, CURLOPT_FAILONERROR, 1L);
        curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
        curl_easy_setopt(curl, CURLOPT_CONNECTTIMEOUT, 30L);
        curl_easy_setopt(curl, CURLOPT_LOW_SPEED_LIMIT, 1L);
        curl_easy_setopt(curl, CURLOPT_LOW_SPEED_TIME, 60L);
        curl_easy_setopt(curl, CURLOPT_RESUME_FROM_LARGE, (curl_off_t) t->offset);
        if (!t->cookie.empty()) curl_easy_setopt(curl, CURLOPT_COOKIE, t->cookie.c_str());
        if (!t->login.empty() || !t->password.empty()) {
            curl_easy_setopt(curl, CURLOPT_HTTPAUTH, CURLAUTH_BASIC);
            curl_easy_setopt(curl, CURLOPT_USERNAME, t->login.c_str());
            curl_easy_setopt(curl, CURLOPT_PASSWORD, t->password.c_str());
        }
        curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, onData);
        curl_easy_setopt(curl, CURLOPT_WRITEDATA, file);
        curl_easy_setopt(curl, CURLOPT_HEADERFUNCTION, onHeader);
        curl_easy_setopt(curl, CURLOPT_HEADERDATA, t.get());
        curl_easy_setopt(curl, CURLOPT_XFERINFOFUNCTION, onProgress);
        curl_easy_setopt(curl, CURLOPT_XFERINFODATA, t.get());
        curl_easy_setopt(curl, CURLOPT_NOPROGRESS, 0L);
        CURLcode rc = curl_easy_perform(curl);
        curl_easy_cleanup(curl);
        curl_slist_free_all(headers);
        bool written = fclose(file) == 0;

        std::lock_guard<std::mutex> g(t->m);
        t->threads = 0;
        t->speed = 0;
        if (rc == CURLE_RANGE_ERROR) {           // the server cannot resume: start over
            truncate(t->part.c_str(), 0);
            continue;
        }
        if (t->stopped || t->gone) break;
        if (rc == CURLE_ABORTED_BY_CALLBACK) continue;   // paused (perhaps resumed already)
        if (rc == CURLE_OK && written && rename(t->part.c_str(), (t->dir + t->name).c_str()) == 0) {
            if (t->total < 0) t->total = t->done;
            t->state = FINISHED;
            t->completed = true;
        } else {
            t->state = FAILED;
        }
        break;
    }
    std::lock_guard<std::mutex> g(t->m);
    if (t->dropData) remove(t->part.c_str());
}

// ---- BitTorrent through libtorrent-rasterbar ----

lt::settings_pack sessionSettings() {
    lt::settings_pack sp;
    sp.set_int(lt::settings_pack::alert_mask, 0);
    sp.set_str(lt::settings_pack::listen_interfaces, "127.0.0.1:0");
    sp.set_bool(lt::settings_pack::enable_dht, false);
    sp.set_bool(lt::settings_pack::enable_upnp, false);
    sp.set_bool(lt::settings_pack::enable_natpmp, false);
    sp.set_bool(lt::settings_pack::enable_lsd, false);
    return sp;
}

// One session for all torrents, made on first use and never freed (no teardown at exit).
// Files are read and written with pread/pwrite: libtorrent's default memory-mapped disk I/O puts
// its own SIGSEGV/SIGBUS handler in place of the JVM's the first time it reads a mapping, and
// that handler kills the process on the JVM's own faults (null checks, safepoint polls).
lt::session& torrentSession() {
    static lt::session* session = [] {
        lt::session_params params(sessionSettings());
        params.disk_io_constructor = lt::posix_disk_io_constructor;
        return new lt::session(std::move(params));
    }();
    return *session;
}

// Handle calls on a torrent already removed throw; those calls then do nothing.
template <class F> void quietly(F f) {
    try { f(); } catch (std::exception&) {}
}

// Indexes of the real files (pad files left out); empty while the metadata is unknown.
std::vector<lt::file_index_t> torrentFiles(Task& t) {
    std::vector<lt::file_index_t> r;
    auto ti = t.handle.torrent_file();
    if (ti) {
        const lt::file_storage& fs = ti->files();
        for (lt::file_index_t i : fs.file_range())
            if (!fs.pad_file_at(i) && r.size() < MAX_FILES) r.push_back(i);
    }
    return r;
}

jlong createTorrent(std::shared_ptr<Options> o) {
    lt::add_torrent_params atp;
    lt::error_code ec;
    std::string url = o->values["url"];
    try {
        if (url.rfind("magnet:", 0) == 0) atp = lt::parse_magnet_uri(url);
        else atp = lt::load_torrent_file(o->values["torrent_file"]);
    } catch (std::exception&) {
        return -1;
    }
    atp.save_path = o->values["filepath"];
    atp.flags |= lt::torrent_flags::paused;
    atp.flags &= ~lt::torrent_flags::auto_managed;
    if (o->maxThreads > 0) atp.max_connections = (int) o->maxThreads;
    auto t = std::make_shared<Task>();
    t->torrent = true;
    t->handle = torrentSession().add_torrent(std::move(atp), ec);
    if (ec) return -1;
    std::lock_guard<std::mutex> g(tasksLock);
    tasks[nextHandle] = t;
    return nextHandle++;
}

// Removes the torrent from the session once; with its files when asked.
void removeTorrent(Task& t, bool withFiles) {
    std::lock_guard<std::mutex> g(t.m);
    if (t.removed) return;
    t.removed = true;
    quietly([&] { torrentSession().remove_torrent(t.handle, withFiles ? lt::session::delete_files : lt::remove_flags_t{}); });
}

// Status of a torrent, or false once it is gone. Moves RUNNING to FINISHED or FAILED.
bool torrentStatus(Task& t, lt::torrent_status& st) {
    try {
        st = t.handle.status();
    } catch (std::exception&) {
        return false;
    }
    std::lock_guard<std::mutex> g(t.m);
    if (t.state == RUNNING && st.errc) t.state = FAILED;
    else if (t.state == RUNNING && st.has_metadata && st.is_finished) t.state = FINISHED;
    return true;
}

}  // namespace

// ---- JNI ----

#define FN(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_fenribex_jni_Wrapper_##name

jint JNI_OnLoad(JavaVM*, void*) {
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

FN(jint, DLNTASKSTATECREATED)(JNIEnv*, jclass) { return CREATED; }
FN(jint, DLNTASKSTATERUNNING)(JNIEnv*, jclass) { return RUNNING; }
FN(jint, DLNTASKSTATEPAUSED)(JNIEnv*, jclass) { return PAUSED; }
FN(jint, DLNTASKSTATEFINISHED)(JNIEnv*, jclass) { return FINISHED; }

FN(jboolean, isError)(JNIEnv*, jclass, jlong x) { return x < 0; }

FN(jlong, createOptions)(JNIEnv*, jclass) {
    std::lock_guard<std::mutex> g(tasksLock);
    options[nextHandle] = std::make_shared<Options>();
    return nextHandle++;
}

FN(jlong, destroyOptions)(JNIEnv*, jclass, jlong o) {
    std::lock_guard<std::mutex> g(tasksLock);
    return options.erase((long) o) ? 0 : -1;
}

FN(jlong, setOptionS)(JNIEnv* env, jclass, jlong h, jstring key, jstring value) {
    auto o = opts(h);
    if (!o || !key) return -1;
    o->values[str(env, key)] = str(env, value);
    return 0;
}

FN(jlong, setOptionI)(JNIEnv* env, jclass, jlong h, jstring key, jlong value) {
    auto o = opts(h);
    if (!o || !key) return -1;
    if (str(env, key) == "max_threads") o->maxThreads = (long) value;
    return 0;
}

// The handle is the options handle (createTask copies the headers from there).
FN(jlong, addHttpHeader)(JNIEnv* env, jclass, jlong h, jstring name, jstring value) {
    auto o = opts(h);
    if (!o || !name) return -1;
    if (value) o->headers.push_back(str(env, name) + ": " + str(env, value));
    return 0;
}

FN(jlong, createTask)(JNIEnv*, jclass, jlong h) {
    auto o = opts(h);
    if (!o) return -1;
    std::string url = o->values["url"];
    if (url.rfind("magnet:", 0) == 0 || (url.empty() && !o->values["torrent_file"].empty()))
        return createTorrent(o);
    if (url.empty()) return -1;
    auto t = std::make_shared<Task>();
    t->url = url;
    t->dir = o->values["filepath"];
    if (!t->dir.empty() && t->dir.back() != '/') t->dir += '/';
    t->name = baseName(o->values["filename"]);
    t->nameFixed = !t->name.empty();
    if (!t->nameFixed) t->name = nameFromUrl(url);
    t->part = t->dir + t->name + ".part";
    t->cookie = o->values["cookie"];
    t->login = o->values["login"];
    t->password = o->values["password"];
    t->headers = o->headers;
    std::lock_guard<std::mutex> g(tasksLock);
    tasks[nextHandle] = t;
    return nextHandle++;
}

FN(jlong, startTask)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    std::lock_guard<std::mutex> g(t->m);
    if (t->state != CREATED) return -1;
    t->state = RUNNING;
    if (t->torrent) quietly([&] { t->handle.resume(); });
    else std::thread(runHttp, t).detach();
    return 0;
}

FN(jlong, pauseTask)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    std::lock_guard<std::mutex> g(t->m);
    if (t->state != RUNNING) return -1;
    t->state = PAUSED;
    if (t->torrent) quietly([&] { t->handle.pause(); });
    return 0;
}

FN(jlong, resumeTask)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    std::lock_guard<std::mutex> g(t->m);
    if (t->state != PAUSED) return -1;
    t->state = RUNNING;
    if (t->torrent) quietly([&] { t->handle.resume(); });
    t->cv.notify_all();
    return 0;
}

FN(jlong, stopTask)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    std::lock_guard<std::mutex> g(t->m);
    t->stopped = true;
    t->state = FINISHED;
    if (t->torrent) quietly([&] { t->handle.pause(); });
    t->cv.notify_all();
    return 0;
}

FN(jlong, destroyTaskData)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    if (t->torrent) {
        removeTorrent(*t, true);
        return 0;
    }
    std::lock_guard<std::mutex> g(t->m);
    t->dropData = true;
    remove(t->part.c_str());
    if (t->completed) remove((t->dir + t->name).c_str());   // a stop that came too late: drop it too
    return 0;
}

FN(jlong, destroyTask)(JNIEnv*, jclass, jlong h) {
    std::shared_ptr<Task> t;
    {
        std::lock_guard<std::mutex> g(tasksLock);
        auto it = tasks.find((long) h);
        if (it == tasks.end()) return -1;
        t = it->second;
        tasks.erase(it);
    }
    if (t->torrent) removeTorrent(*t, false);
    std::lock_guard<std::mutex> g(t->m);
    t->gone = true;   // an HTTP thread ends on its next progress call
    t->cv.notify_all();
    return 0;
}

FN(jlong, getTaskState)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return FAILED;
    lt::torrent_status st;
    if (t->torrent) torrentStatus(*t, st);
    std::lock_guard<std::mutex> g(t->m);
    return t->state;
}

// Waits while the task runs (unused by the app).
FN(jlong, waitForTask)(JNIEnv* env, jclass c, jlong h) {
    while (Java_com_fenribex_jni_Wrapper_getTaskState(env, c, h) == RUNNING)
        std::this_thread::sleep_for(std::chrono::milliseconds(100));
    return 0;
}

FN(jstring, getTaskFileName)(JNIEnv* env, jclass, jlong h) {
    auto t = task(h);
    if (!t) return nullptr;
    if (!t->torrent) {
        std::lock_guard<std::mutex> g(t->m);
        return jstr(env, t->name);
    }
    try {
        auto ti = t->handle.torrent_file();
        return jstr(env, ti ? ti->name() : t->handle.status(lt::torrent_handle::query_name).name);
    } catch (std::exception&) {
        return nullptr;
    }
}

FN(jlong, getTaskProgress)(JNIEnv* env, jclass, jlong h, jlongArray result, jboolean speed) {
    auto t = task(h);
    if (!t) return -1;
    jlong v[3];
    if (t->torrent) {
        lt::torrent_status st;
        if (!torrentStatus(*t, st)) return -1;
        v[0] = st.total_wanted_done;
        v[1] = st.has_metadata ? st.total_wanted : -1;
        v[2] = st.download_payload_rate;
    } else {
        std::lock_guard<std::mutex> g(t->m);
        v[0] = t->done;
        v[1] = t->total;
        v[2] = t->speed;
    }
    env->SetLongArrayRegion(result, 0, speed ? 3 : 2, v);
    return 0;
}

FN(void, getTaskThreads)(JNIEnv* env, jclass, jlong h, jlongArray result) {
    auto t = task(h);
    if (!t) return;
    jlong n = 0;
    lt::torrent_status st;
    if (t->torrent) {
        if (torrentStatus(*t, st)) n = st.num_peers;
    } else {
        std::lock_guard<std::mutex> g(t->m);
        n = t->threads;
    }
    env->SetLongArrayRegion(result, 0, 1, &n);
}

FN(jlong, getTorrentSeedsPeers)(JNIEnv* env, jclass, jlong h, jlongArray result) {
    auto t = task(h);
    if (!t) return -1;
    jlong v[2] = {0, 0};
    lt::torrent_status st;
    if (t->torrent && torrentStatus(*t, st)) {
        v[0] = st.num_seeds;
        v[1] = st.num_peers - st.num_seeds;
    }
    env->SetLongArrayRegion(result, 0, 2, v);
    return 0;
}

// The task handle serves as its own snapshot: the figures are read when asked.
FN(jlong, getTaskInfoSnapshot)(JNIEnv*, jclass, jlong h) {
    return task(h) ? h : -1;
}

FN(jlong, getTaskInfoItemsCount)(JNIEnv*, jclass, jlong h) {
    auto t = task(h);
    if (!t) return -1;
    try {
        return t->torrent ? (jlong) torrentFiles(*t).size() : 0;
    } catch (std::exception&) {
        return -1;
    }
}

// Fixed-width records: name i at [i*width, (i+1)*width), UTF-8 padded with NUL; width*count <= 8192.
FN(jlong, getTorrentFilesNames)(JNIEnv* env, jclass, jlong h, jbyteArray result, jobject width) {
    auto t = task(h);
    if (!t || !t->torrent) return -1;
    try {
        auto files = torrentFiles(*t);
        if (files.empty()) return 0;
        auto ti = t->handle.torrent_file();
        std::vector<std::string> names;
        size_t w = 1;
        for (auto i : files) {
            names.push_back(ti->files().file_path(i));
            w = std::max(w, names.back().size());
        }
        w = std::min(w, std::min((size_t) env->GetArrayLength(result), (size_t) NAMES_BYTES) / files.size());
        std::vector<char> buf(w * files.size(), '\0');
        for (size_t k = 0; k < names.size(); k++) {
            size_t n = std::min(w, names[k].size());
            while (n < names[k].size() && n > 0 && (names[k][n] & 0xC0) == 0x80) n--;   // whole UTF-8 chars
            std::copy(names[k].begin(), names[k].begin() + n, buf.begin() + k * w);
        }
        env->SetByteArrayRegion(result, 0, (jsize) buf.size(), (const jbyte*) buf.data());
        env->SetIntField(width, env->GetFieldID(env->GetObjectClass(width), "value", "I"), (jint) w);
        return (jlong) files.size();
    } catch (std::exception&) {
        return -1;
    }
}

FN(jlong, getTorrentFilesSizes)(JNIEnv* env, jclass, jlong h, jlongArray result) {
    auto t = task(h);
    if (!t || !t->torrent) return -1;
    try {
        auto files = torrentFiles(*t);
        auto ti = t->handle.torrent_file();
        std::vector<jlong> v;
        for (auto i : files) v.push_back(ti->files().file_size(i));
        env->SetLongArrayRegion(result, 0, (jsize) v.size(), v.data());
        return (jlong) v.size();
    } catch (std::exception&) {
        return -1;
    }
}

FN(jlong, getTorrentFilesProgress)(JNIEnv* env, jclass, jlong h, jlongArray result) {
    auto t = task(h);
    if (!t || !t->torrent) return -1;
    try {
        auto files = torrentFiles(*t);
        std::vector<std::int64_t> all = t->handle.file_progress();
        std::vector<jlong> v;
        // file_progress() is empty while the torrent has no storage (as it is being removed).
        for (auto i : files) v.push_back(static_cast<int>(i) < (int) all.size() ? all[static_cast<int>(i)] : 0);
        env->SetLongArrayRegion(result, 0, (jsize) v.size(), v.data());
        return (jlong) v.size();
    } catch (std::exception&) {
        return -1;
    }
}
