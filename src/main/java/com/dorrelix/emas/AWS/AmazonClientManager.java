package com.dorrelix.emas.AWS;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the DynamoDB client on first use, with unauthenticated Cognito credentials of
 * Constants.IDENTITY_POOL_ID. Nothing goes over the network until a request is made.
 */
public class AmazonClientManager {

    /**
     * Where the Cognito and DynamoDB requests go, e.g. "http://127.0.0.1:8000"; null for the AWS
     * endpoints of the pool's region.
     */
    public static String ENDPOINT = null;

    static final List<String> AUTH_ERRORS = Arrays.asList("IncompleteSignature",
            "InvalidClientTokenId", "MissingAuthenticationToken", "AccessDeniedException",
            "ExpiredTokenException", "UnrecognizedClientException", "InvalidSignatureException");

    private Context mContext;
    private CognitoCachingCredentialsProvider mCredentials;
    private AmazonDynamoDBClient mDdb;

    public AmazonClientManager(Context aContext) {
        mContext = aContext;
    }

    public synchronized AmazonDynamoDBClient ddb() {
        if (mDdb == null) {
            Region region = Region.getRegion(Regions.fromName(
                    Constants.IDENTITY_POOL_ID.substring(0, Constants.IDENTITY_POOL_ID.indexOf(':'))));
            AmazonCognitoIdentityClient identity = new AmazonCognitoIdentityClient(
                    new AnonymousAWSCredentials(), new ClientConfiguration());
            identity.setRegion(region);
            mCredentials = new CognitoCachingCredentialsProvider(mContext, null,
                    Constants.IDENTITY_POOL_ID, null, null, identity, null);
            mDdb = new AmazonDynamoDBClient(mCredentials, new ClientConfiguration());
            mDdb.setRegion(region);
            if (ENDPOINT != null) {
                identity.setEndpoint(ENDPOINT);
                mDdb.setEndpoint(ENDPOINT);
            }
        }
        return mDdb;
    }

    /**
     * On an authentication error the cached identity and credentials are dropped, so the next ddb()
     * starts over.
     */
    public synchronized void wipeCredentialsOnAuthError(AmazonServiceException aException) {
        if (AUTH_ERRORS.contains(aException.getErrorCode()) && mCredentials != null) {
            mCredentials.clear();
            mCredentials = null;
            mDdb = null;
        }
    }
}
