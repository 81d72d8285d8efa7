/*
 * Configures TLS on an OkHttp client builder. ssl() reads the client config and picks one of four
 * setups from two flags: whether server verification is requested and whether a client certificate
 * file is named. sslTrustAll() applies the first of those setups without reading config. Each
 * instance builds its shared pieces once: a platform trust manager, a wrapper that forwards server
 * checks to it, a socket factory over that wrapper, and a hostname verifier that forwards to the
 * platform default. Client key stores are read from the certs directory with a Base64-decoded
 * password, and the server trust store is the Android CA store.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import android.text.TextUtils;

import com.peldelia.emp.client.core.component.exception.AppException;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.Base64Utils;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.L;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * SSL校验处理
 *
 */
public class SSL {
    //未要求校验服务器时：按系统证书与主机名校验
    private X509TrustManager x509TrustManagerTrustAll;
    /**
     * Built from x509TrustManagerTrustAll, so the instance block must assign that field before
     * calling getSSLSocketFactory.
     */
    private SSLSocketFactory sslSocketFactoryTrustAll;
    private HostnameVerifier hostnameVerifierTrustAll;
    /**
     * Field initializers and instance blocks run in textual order, so this is set before the block
     * below runs. The anonymous trust manager needs it to be set when it forwards checks.
     */
    private final X509TrustManager x509TrustManagerSystem = systemTrustManager();

    {
        //实例化
        x509TrustManagerTrustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                // Server chains are checked against the platform default CAs rather than accepted
                // as given. A CertificateException thrown here fails the handshake.
                x509TrustManagerSystem.checkServerTrusted(x509Certificates, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return x509TrustManagerSystem.getAcceptedIssuers();
            }
        };

        sslSocketFactoryTrustAll = getSSLSocketFactory();

        hostnameVerifierTrustAll = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                // Hostnames are checked by the platform default verifier, not accepted
                // unconditionally.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        };

    }

    /**
     * Gives the same result as the first branch of ssl().
     */
    void sslTrustAll(OkHttpClient.Builder builder){
        builder.sslSocketFactory(sslSocketFactoryTrustAll, x509TrustManagerTrustAll)
                .hostnameVerifier(hostnameVerifierTrustAll);
    }

    void ssl(OkHttpClient.Builder builder) {
        try {
            L.e("SSL", "11111");
            ClientConfig clientConfig = ConfigManager.getClientConfig();
            String clientCertFile = clientConfig.getClientCertificateFile();
            // Together with hasClientCert, this picks the branch. Verify true with no certificate
            // gives server-only checks, and verify true with a certificate gives mutual
            // authentication.
            boolean sslProp = clientConfig.hasVerifyServer();
            boolean hasClientCert = (!TextUtils.isEmpty(clientCertFile));

            SSLContext sslContext = SSLContext.getInstance("TLS");
            L.e("SSL", "2 - " + clientCertFile + " - " + sslProp);
            // Example: hasVerifyServer false and an empty certificate file name take this branch.
            if ((!sslProp) && (!hasClientCert)) {//不校验服务器，无客户端证书：系统默认校验
                L.e("SSL", "3");
                builder.sslSocketFactory(sslSocketFactoryTrustAll, x509TrustManagerTrustAll)
                        .hostnameVerifier(hostnameVerifierTrustAll);
            } else if ((!sslProp) && hasClientCert) {//只提供客户端证书
                L.e("SSL", "4");
                // The password is kept Base64-encoded in the config. The decoded bytes become a
                // String using the platform default charset.
                String password = new String(Base64Utils.decodeToBytes(clientConfig
                        .getClientAuthPassword()));
                KeyStore clientKeyStore = generateKeyStore(clientCertFile, password);
                KeyManagerFactory kmf = KeyManagerFactory
                        .getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                // A null key store from generateKeyStore leaves the context without key managers.
                KeyManager[] keyManagers = clientKeyStore != null ? kmf.getKeyManagers() : null;

                // Server checks still go through the platform-delegating wrapper, so this branch
                // only adds a client certificate.
                sslContext.init(keyManagers, new TrustManager[]{x509TrustManagerTrustAll}, null);
                builder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManagerTrustAll)
                        .hostnameVerifier(hostnameVerifierTrustAll);
            } else if (!hasClientCert) {//只校验服务器
                L.e("SSL", "5");
                TrustManagerFactory tmfr = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The Android CA store holds the system CAs and any user-installed CAs.
                KeyStore trustStoreSever = generateTrustStore();
                tmfr.init(trustStoreSever);
                sslContext.init(null, tmfr.getTrustManagers(), null);
                // OkHttp needs the X509 trust manager alongside the factory, so the factory's
                // first manager is cast and passed.
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmfr.getTrustManagers()[0]).hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } else { //双向验证
                L.e("SSL", "6");
                String password = new String(Base64Utils.decodeToBytes(clientConfig.getClientAuthPassword()));
                // The key store is loaded with the same decoded password that is then given to the
                // KeyManagerFactory.
                KeyStore clientKeyStore = generateKeyStore(clientCertFile, password);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                KeyStore trustStoreSever = generateTrustStore();
                KeyManager[] keyManagers = clientKeyStore != null ? kmf.getKeyManagers() : null;
                TrustManagerFactory tmfr = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                tmfr.init(trustStoreSever);
                sslContext.init(keyManagers, tmfr.getTrustManagers(), null);
                // Each branch calls the builder only as its last step.
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) tmfr.getTrustManagers()[0]).hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }

        } catch (Exception e) {
            e.printStackTrace();
            L.e("SSL", "7");
            // A failure in any branch is printed and rethrown through AppException.raise. This
            // includes the AppException raised by generateKeyStore and an IOException from a wrong
            // password.
            AppException.raise(e);
        }
    }

    /**
     * Loads a key store of the default type from the named file in the certs directory.
     */
    private static KeyStore generateKeyStore(String certs, String password) throws IOException {
        KeyStore instance = null;
        InputStream in = null;
        try {
            instance = KeyStore.getInstance(KeyStore.getDefaultType());
            in = getFileInputStream(certs);
            // A wrong password makes load throw an IOException, which is not caught here and
            // reaches the caller.
            instance.load(in, password.toCharArray());
        } catch (KeyStoreException e) {
            // Only logged. The method then returns the instance as it stands, which is null if
            // getInstance failed.
            L.e("SSL", "an error occurred during the creation of the new KeyStore");
        } catch (NoSuchAlgorithmException e) {
            L.e("SSL", "the required algorithm is not available");
        } catch (CertificateException e) {
            // Certificate parse errors and a missing file are turned into AppExceptions rather
            // than returned as null.
            AppException.raise("https an error occurred during load the client certificate file");
        } catch (FileNotFoundException e) {
            L.e("SSL", "the certificate file does not exist");
            AppException.raise("https the client certificate file does not exist");
        } finally {
            if (in != null) {
                // Runs on every path, so the file stream is closed even when loading fails.
                in.close();
            }
        }
        return instance;
    }

    /**
     * Initialising with a null KeyStore makes the factory use the platform default CAs. Any
     * failure becomes an IllegalStateException, which aborts construction because a field
     * initializer calls this method.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On any setup error, this prints the stack trace and returns null.
     */
    private SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{x509TrustManagerTrustAll}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static InputStream getFileInputStream(String certs) throws FileNotFoundException {
        // The certs directory and the file name are joined with no separator added. A null stream
        // becomes FileNotFoundException, which generateKeyStore reports through an AppException.
        InputStream inputStream = FileUtil.getFileInputStream(ResourceManager.getCertsDir() + certs);
        if (inputStream == null) {
            throw new FileNotFoundException();
        }
        return inputStream;
    }

    private static KeyStore generateTrustStore() throws IOException {
        KeyStore instance = null;
        try {
            instance = KeyStore.getInstance("AndroidCAStore");
            // Loading with null reads the device CA store itself, so no file is opened.
            instance.load(null);
        } catch (KeyStoreException e) {
            L.e("SSL", "an error occurred during the creation of the new KeyStore");
        } catch (NoSuchAlgorithmException e) {
            L.e("SSL", "the required algorithm is not available");
        } catch (CertificateException e) {
            AppException.raise("https " + e.getMessage());
        } catch (FileNotFoundException e) {
            L.e("SSL", "the certificate file does not exist");
            AppException.raise("https the server certificate file does not exist");
        }
        return instance;
    }
}
